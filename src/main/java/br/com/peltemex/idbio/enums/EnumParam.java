/*
 * Eleven constants with no fields or methods; ordinal() follows declaration order, so inserting a
 * constant shifts every later one.
 */
package br.com.peltemex.idbio.enums;

/**
 * The reader's configurable parameters; ConfigUtil maps each to its check and storage key.
 */
public enum EnumParam {
    MIN_VAR,
    SIMILARITY_THRESHOLD,
    TEMPLATE_FORMAT,
    BUZZER_ON,
    ROTATION,
    DETECT_TIMEOUT,
    MIFARE_BYTE_ORDER,
    RFID_BYTE_ORDER,
    SEND_ENTER_HID,
    OUTPUT_FORMAT_HID,
    ASK_SHIFT_AREA
}
