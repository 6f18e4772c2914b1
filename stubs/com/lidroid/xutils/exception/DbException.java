// Replacement for library xUtils 2 (not served): a failure of the DbUtils store.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
