package jp.co.telvezo.android.sdk.base.function.util;

import java.util.concurrent.TimeUnit;

/**
 * A non-negative time amount paired with its unit, fixed at construction.
 */
public class TimeInfo
{
	/** タイム値 */
	private long mTimeValue;

	/** タイムユニット */
	private TimeUnit mTimeUnit;

	/**
	 * @brief コンストラクタ
	 * @param value 値
	 * @param unit 単位
	 * @throws value が0未満の場合に例外
	 */
	public TimeInfo(long value, TimeUnit unit)
	{
		// Zero is allowed; a negative value or a null unit is rejected.
		if(value < 0)
		{
			throw new IllegalArgumentException("value must be >=0.");
		}
		if(unit == null)
		{
			throw new IllegalArgumentException("unit is null");
		}

		this.mTimeValue = value;
		this.mTimeUnit = unit;
	}

	/**
	 * @brief 値の取得
	 * @return 値
	 */
	public long getTimeValue()
	{
		return this.mTimeValue;
	}

	/**
	 * @brief 単位の取得
	 * @return 単位
	 */
	public TimeUnit getTimeUnit()
	{
		return this.mTimeUnit;
	}
}
