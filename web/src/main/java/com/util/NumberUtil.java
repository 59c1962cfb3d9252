package com.util;

/**
 * Description:<br>
 * 将数字金额字符串(如"58948.56")转换为中文大写金额
 * 
 */
public class NumberUtil {
	public static char[] hunit = { '拾', '佰', '仟' }; // 段内位置表示
	public static char[] vunit = { '万', '亿' }; // 段间位置表示
	public static char[] digit = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌',
			'玖' }; // 数字表示
	private static String unit = "元";

	/**
	 * 
	 * group1
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         StringBuilder
	 */
	public static StringBuilder group1(String s) {
		StringBuilder sb = new StringBuilder();
		int k = 0; // 是否已遇到过0
		// i counts the positions left including the current one. hunit[i-2] gives 仟 to the first
		// digit of a 4-digit group.
		for (int i = s.length(); i > 0; i--) {
			if (s.charAt(s.length() - i) == '0') { // 当前位是0
				// A zero is written once, only before a nonzero digit and never in the last
				// position, so "1001" becomes 壹仟零壹.
				if (i != 1
						&& s.charAt(s.length() - i + 1) != '0') {
					sb.append(digit[s.charAt(s.length() - i) - '0']);
				}
				k = 1; // 连零情况的第一个0
			} else {
				sb.append(digit[s.charAt(s.length() - i) - '0']); // 非零情况
				int u = i - 2;
				if (u > -1) {
					sb.append(hunit[u]);
				}

			}
		}
		return sb;
	}

	/**
	 * 
	 * group
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         StringBuilder
	 */
	public static StringBuilder group(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i > 0; i--) {
			sb.append(digit[s.charAt(s.length() - i) - '0']);
			int u = i - 2;
			if (u > -1) {
				sb.append(hunit[u]);
			}
		}
		return sb;
	}

	/**
	 * 
	 * integer
	 *
	 * @param <br>
	 *            s
	 * @param <br>
	 *            f
	 * @return <br>
	 *         StringBuilder
	 */
	private static StringBuilder integer(String s, boolean f) {
		// a is the count of leading digits that do not fill a 4-digit group, and b is the count of
		// full groups. For example, "123456789" gives a=1 and b=2, which splits into "1", "2345"
		// and "6789".
		int a = s.length() % 4;
		int b = s.length() / 4;
		StringBuilder sb = new StringBuilder();
		// When f is true, group1 folds runs of zeros. When f is false, group writes every digit
		// including zeros.
		sb.append(f ? group1(s.substring(0, a)) : group(s.substring(0, a)));
		// The unit after the leading partial group depends on b: even gives 亿 and odd gives 万, so
		// b=2 yields 壹亿. A tab separates each unit.
		if (b >= 1 && a > 0) {
			if (b % 2 == 0) {
				sb.append(vunit[1]);
			} else {
				sb.append(vunit[0]);
			}
			sb.append("\t");
		}
		String str;
		for (int j = 0; j < b; j++) {
			int g = a + j * 4;
			str = s.substring(g, g + 4);
			str = (f ? group1(str) : group(str)).toString();
			// A group of four zeros is skipped together with its 万 unit.
			if (!s.substring(g, g + 4).equals("0000")) {
				sb.append(str);
				if (j + 1 != b) {
					// Units between full groups alternate 万 and 亿 by the number of groups that
					// follow. No unit is written after the last group.
					if ((b - j) % 2 == 0) {
						sb.append(vunit[0]);
					} else {
						sb.append(vunit[1]);
					}
					sb.append("\t");
				}
			} else if (j + 1 != b && (b - j) % 2 != 0) {
				// The 亿 of a zero group stays for the groups above it, so "1000000000000" gives 壹万亿.
				sb.append(vunit[1]);
				sb.append("\t");
			}
		}
		return sb;
	}

	/**
	 * 
	 * fraction
	 *
	 * @param <br>
	 *            s
	 * @param <br>
	 *            f
	 * @return <br>
	 *         StringBuilder
	 */
	private static StringBuilder fraction(String s, boolean f) {
		StringBuilder sb = new StringBuilder();
		// When f is true, zero places are written out as 零角 and 零分. When f is false, they are
		// dropped unless a nonzero 分 follows.
		if (!String.valueOf(s.charAt(0)).equals("0")) {
			sb.append(digit[s.charAt(0) - '0']);
			sb.append("角");
		} else if (!String.valueOf(s.charAt(1)).equals("0")) {
			sb.append("零角");
		} else if (f) {
			sb.append("零角");
		}
		if (!String.valueOf(s.charAt(1)).equals("0")) {
			sb.append(digit[s.charAt(1) - '0']);
			sb.append("分");
		} else if (f) {
			sb.append("零分");
		}
		return sb;
	}

	/**
	 * 
	 * smallToBig
	 *
	 * @param <br>
	 *            s
	 * @param <br>
	 *            f
	 * @return <br>
	 *         String
	 */
	public static String smallToBig(String s, boolean f) {
		// The input needs a '.' followed by at least two fraction digits, for example "58948.56".
		// Without them, sz[1] or charAt(1) throws.
		String[] sz = s.split("\\.");
		return integer(sz[0], f).append(unit).append("\t")
				.append(fraction(sz[1], f)).toString();
	}

	/**
	 * 
	 * smallToBig
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         String
	 */
	public static String smallToBig(String s) {
		return smallToBig(s, false);
	}

	/**
	 * 
	 * ints
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         int[]
	 */
	public static int[] ints(String s) {
		// The input is split on commas and each piece is trimmed. An empty or non-numeric piece
		// throws NumberFormatException.
		String[] strings = s.split(",");
		int[] rst = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			rst[i] = Integer.parseInt(strings[i].trim());
		}
		return rst;
	}

	/**
	 * 
	 * longs
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         long[]
	 */
	public static long[] longs(String s) {
		String[] strings = s.split(",");
		long[] rst = new long[strings.length];
		for (int i = 0; i < strings.length; i++) {
			rst[i] = Long.parseLong(strings[i].trim());
		}
		return rst;
	}

	/**
	 * 
	 * floats
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         float[]
	 */
	public static float[] floats(String s) {
		String[] strings = s.split(",");
		float[] rst = new float[strings.length];
		for (int i = 0; i < rst.length; i++) {
			rst[i] = Float.parseFloat(strings[i].trim());
		}
		return rst;
	}

	/**
	 * 
	 * doubles
	 *
	 * @param <br>
	 *            s
	 * @return <br>
	 *         double[]
	 */
	public static double[] doubles(String s) {
		String[] strings = s.split(",");
		double[] rst = new double[strings.length];
		for (int i = 0; i < strings.length; i++) {
			rst[i] = Double.parseDouble(strings[i].trim());
		}
		return rst;
	}

	/**
	 * 
	 * format
	 *
	 * @param <br>
	 *            number
	 * @param <br>
	 *            f
	 * @return <br>
	 *         String
	 */
	public static String format(Number number, String f) {
		return new java.text.DecimalFormat(f).format(number);
	}

	/**
	 * 
	 * isInt
	 *
	 * @param <br>
	 *            num
	 * @return <br>
	 *         boolean
	 */
	public static boolean isInt(String num) {
		if (!ParamUtil.isEmpty(num)) {
			try {
				// A sign such as "-5" is accepted. Blank input returns false, and padded text like
				// " 5" fails to parse.
				Integer.valueOf(num);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

}
