package jp.co.telvezo.android.sdk.base.function.util;

/**
 * An inclusive range [min, max], where min <= max and both are >= 0.
 */
public class NonNegativeIntegerRange extends IntegerPair
{
	/** 最小の比率 */
	private static final float MINIMUM_RATIO = 0;
	/** 最大の比率 */
	private static final float MAXIMUM_RATIO = 100;

	/**
	 * @brief コンストラクタ
	 * @param min 最小
	 * @param max 最大
	 * @throws max が 0 未満または、minより小さい場合に例外
	 */
	public NonNegativeIntegerRange(Integer min, Integer max)
	{
		// super runs first, so a null min or max gives NullPointerException in compareTo.
		super(min, max);
		// min == max is allowed.
		if(min.compareTo(max) > 0)
		{
			throw new IllegalArgumentException("min must be less than max.");
		}
		if((min.compareTo(0) < 0) || (max.compareTo(0) < 0))
		{
			throw new IllegalArgumentException("min and max must be equal to or higher than 0.");
		}
	}

	/**
	 * @brief 最小値の取得
	 * @return 最小値
	 */
	public Integer getMinimum()
	{
		return this.first;
	}

	/**
	 * @brief 最大値の取得
	 * @return 最大値
	 */
	public Integer getMaximum()
	{
		return this.second;
	}

	/**
	 * @brief 範囲内比率の取得
	 * @param value 値
	 * @return 容量に対する値の比率（0～100）
	 * @throws value が範囲外の場合に例外
	 */
	public Float getRangeRatio(Integer value)
	{
		if(isOutOfRange(value))
		{
			throw new IndexOutOfBoundsException("value is out of range.");
		}

		float value_f;

		if(this.first.equals(this.second))
		{
			return MAXIMUM_RATIO;
		}

		//範囲内容量に対する値の比率を算出(%)
		value_f = (((value.floatValue() - this.first.floatValue()) * MAXIMUM_RATIO)
								/ (this.second.floatValue() - this.first.floatValue()));

		return value_f;
	}

	/**
	 * @brief 範囲内値の取得
	 * @param ratio 容量に対する値の比率（0～100）
	 * @param round 端数処理（true：四捨五入、false：切り捨て）
	 * @return 値
	 * @throws ratio が負またはMAXIMUM_RATIOより大きい場合に例外
	 */
	public Integer getRangeValue(Float ratio, boolean round)
	{
		float rate;
		float value_f;

		// The ratio must be in 0..100 inclusive; a NaN ratio passes this check.
		if(ratio.compareTo(MINIMUM_RATIO) < 0 || ratio.compareTo(MAXIMUM_RATIO) > 0)
		{
			throw new IllegalArgumentException("invalid rate.");
		}

		//全体に対する値の比率を算出
		rate =  ratio / MAXIMUM_RATIO;

		//値を算出
		value_f = this.first.floatValue() +
				((this.second.floatValue() - this.first.floatValue()) * rate);
		if(round)
		{
			return Math.round(value_f);
		}
		else
		{
			// The cast truncates toward zero, so 15.9 becomes 15.
			return (int) value_f;
		}
	}

	/**
	 * @brief 範囲外判定
	 * @param value 値
	 * @return true:範囲外
	 */
	public boolean isOutOfRange(Integer value)
	{
		// Both ends count as inside the range.
		if((value.compareTo(this.first) < 0) || (value.compareTo(this.second) > 0))
		{
			return true;
		}
		return false;
	}
}
