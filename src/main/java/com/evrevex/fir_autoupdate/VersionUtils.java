package com.evrevex.fir_autoupdate;

public class VersionUtils {
    /**
     * Compares dot-separated numeric parts left to right; returns 1, -1 or 0. A string that runs
     * out counts as 0 in its missing parts, so "1.2" is below "1.2.1" and equal to "1.2.0".
     * Non-numeric parts throw NumberFormatException.
     */
    public static int VersionComparison(String version1, String version2) {
        int ans=0;
        int index1=0,index2=0;
        if(version1 ==null||version1.length()==0||version2 ==null||version2.length()==0)
            throw new IllegalArgumentException("Invalid parameter!");
         while(index1<version1.length()||index2<version2.length()){
             int [] value_index1=index1<version1.length()?getValue(version1,index1):new int[]{0,index1};
             int [] value_index2=index2<version2.length()?getValue(version2,index2):new int[]{0,index2};
             if(value_index1[0]>value_index2[0]){
                 ans=1;
                 break;
             }
             else if(value_index1[0]<value_index2[0]){
                 ans=-1;
                 break;
             }
             index1=value_index1[1]+1;
             index2=value_index2[1]+1;
         }
         return ans;
    }
    /**
     * 从index开始到下个“.”index
     * @param version
     * @param index
     * @return 数值 index
     */
    public static int[] getValue(String version,int index){
        StringBuilder value=new StringBuilder();
        while(index<version.length()&&version.charAt(index)!='.'){
            value.append(version.charAt(index));
            index++;
        }
        int value_index[]=new int[2];
        // An empty part, as in "1..2", throws NumberFormatException here.
        value_index[0]=Integer.parseInt(value.toString());
        // Returns the index of the dot or the string end, so the caller skips the dot with +1.
        value_index[1]=index;
        return value_index;
    }
}
