package jp.co.telvezo.android.sdk.base.function.util;

import android.util.Pair;

/**
 * A pair of Integer values, either of which may be null.
 */
public class IntegerPair extends Pair<Integer, Integer>
{

	/**
	 * @brief コンストラクタ
	 * @param first 第1引数
	 * @param second 第2引数
	 */
	public IntegerPair(Integer first, Integer second)
	{
		super(first, second);
	}
}
