package jp.ixtefen.jsgv.util;

public class CompUtil {
	/**
	 * Returns 1 only when x is greater than y; equal or smaller both give 0.
	 */
	public static int comp(long x,long y) {
		long l = x-y;
		if(l>0){
			return 1;
		}else{
			return 0;
		}
	}
}
