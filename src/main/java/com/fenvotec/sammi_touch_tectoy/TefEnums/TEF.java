/*
 * Selectable TEF options, each bound to a snake_case label that fromRotulo resolves back to its
 * constant.
 */
package com.fenvotec.sammi_touch_tectoy.TefEnums;

public enum TEF {
    PAY_GO("pay_go"),
    M_SITEF("m_sitef"),
    ALTANIA_TEF("altania_tef");

    private final String rotulo;

    TEF(String rotulo) {
        this.rotulo = rotulo;
    }

    /**
     * Exact match only: "m_sitef" gives M_SITEF, and any other text throws
     * IllegalArgumentException.
     */
    public static TEF fromRotulo(String rotulo) {
        for (TEF tef : values()) {
            if (tef.rotulo.equals(rotulo)) {
                return tef;
            }
        }
        throw new IllegalArgumentException("Nenhuma opção de TEF válida enviada!");
    }
}
