package jp.co.ralmevia.ozziocloud.validator.param;

import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

/**
 * パラメータの入力検証用のインターフェースです
 */
public interface ParamValidator<T> {
    /**
     * 入力の検証を行います<br>
     * 事前情報で検証の必要が無いなど、検証そのものを行わない場合、null を返します
     *
     * @param params 検証する値
     * @return 検証結果、検証を行わない場合は null
     */
    ValidateResult validate(T params);
}
