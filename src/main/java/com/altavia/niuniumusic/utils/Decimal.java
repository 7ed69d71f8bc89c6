package com.altavia.niuniumusic.utils;

/** 
 * 十进制与自定义符号进制之间的转换
 */

public class Decimal {

    String imalss = "";// 需要转换进制的符号

    String imal[] = new String[10];// 转换的符号

    int flag = 0;// 转换的符号位数

    /**
     * A leading empty element of the split result, when present, is skipped; flag, the
     * symbol count, is the base.
     */
    public Decimal(String imals) {
	String temp[] = imals.split("");// 拆分为单个字符
	int off = (temp.length > 0 && temp[0].length() == 0) ? 1 : 0;
	String aa[] = new String[temp.length - off];
	for (int i = 0; i < aa.length; i++) {
	    aa[i] = temp[i + off].toUpperCase();
	}
	imalss = imals.toUpperCase();
	imal = aa;// 生成需要转换的符号数组
	flag = imal.length;// 符号数目
    }

    // 转为十进制数字
    public long toDec(String in) throws Exception {
	long temp = 0;
	String ins[] = in.toUpperCase().split("");
	int start = (ins.length > 0 && ins[0].length() == 0) ? 1 : 0;
	for (int i = start; i < ins.length; i++) {
	    // Lower-case input works because both sides are upper-cased; a repeated symbol maps to its
	    // first position.
	    long ff = imalss.indexOf(ins[i]);
	    if (ff == -1)
		throw new Exception("非法字符串");
	    temp += solar(ins.length - i) * ff;
	}
	return temp;
    }

    // 转为以符号数目为基数的进制字符串
    public String parseDec(long in) throws Exception {

	StringBuffer sbTemp = new StringBuffer();
	// With symbols "0123456789ABCDEF", 31 gives 15 "F", then 1 "1", reversed "1F". Input 0 returns
	// "".
	long i = in % flag;
	while (in != 0) {
	    sbTemp.append(imal[(int) i]);
	    in = (long) (in / flag);
	    i = in % flag;
	}
	sbTemp.reverse();
	return new String(sbTemp);
    }

    private long solar(int length)// 次方的计算
    {
	// Returns flag^(length-1); solar(1) is 1.
	long temp = 1;
	while (length > 1) {
	    temp = temp * flag;
	    length--;
	}
	return temp;
    }
}
