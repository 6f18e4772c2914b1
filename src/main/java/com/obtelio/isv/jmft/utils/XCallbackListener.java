/*
 * Wraps a subclass callback so that call runs it and logs any Exception it throws instead of
 * passing it on to the caller.
 */
package com.obtelio.isv.jmft.utils;

public abstract class XCallbackListener{
    public void call(Object ... args) {
        try{
            callback(args);
        }catch(Exception e){
            LogUtils.e(e.getMessage()+"");
        }
    }
    protected abstract void callback(Object ... args);
}
