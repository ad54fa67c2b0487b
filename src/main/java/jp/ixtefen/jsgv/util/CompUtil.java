package jp.ixtefen.jsgv.util;

public class CompUtil {
	/**
	 * Returns 1 when x is greater than y, -1 when smaller, 0 when equal.
	 */
	public static int comp(long x,long y) {
		long l = x-y;
		if(l>0){
			return 1;
		}else if(l<0){
			return -1;
		}else{
			return 0;
		}
	}
}
