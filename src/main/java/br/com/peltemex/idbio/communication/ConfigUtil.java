/*
 * Holds, for each supported EnumParam, a validator for its string value and the pair of module
 * name and attribute name it maps to. Both maps are filled once at class load with the same eleven
 * keys, and the two package-level lookups read them. For a parameter absent from the maps,
 * getModuleAttributes returns null and validateValue throws a NullPointerException, because the
 * missing validator is dereferenced.
 */
package br.com.peltemex.idbio.communication;

import android.util.Pair;

import br.com.peltemex.idbio.enums.EnumParam;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ConfigUtil {
    private interface ValidateFunction {
        boolean validate(String value);
    }

    /**
     * Accepts anything Integer.parseInt accepts, so "-5" and "+7" pass. "1.5", "", null and values
     * beyond the int range such as "3000000000" fail.
     */
    private static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Bounds are inclusive and non-integers fail: with 0 to 20000, "20000" passes, while "20001"
     * and "abc" do not.
     */
    private static boolean checkBoundaries(String s, int lower, int upper) {
        try {
            int value = Integer.parseInt(s);
            return value >= lower && value <= upper;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Built with double-brace initialization, so each map is an anonymous EnumMap subclass filled
     * in its instance initializer.
     */
    private static final Map<EnumParam, ConfigUtil.ValidateFunction> validationFunctions =
            new EnumMap<EnumParam, ConfigUtil.ValidateFunction>(EnumParam.class) {{
                put(EnumParam.MIN_VAR, new ConfigUtil.ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // MIN_VAR only has to parse as an int, with no range, so "-1" passes.
                        return isInt(value);
                    }
                });
                put(EnumParam.SIMILARITY_THRESHOLD, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // The similarity threshold must be an integer from 0 through 20000
                        // inclusive.
                        return checkBoundaries(value, 0, 20000);
                    }
                });
                put(EnumParam.TEMPLATE_FORMAT, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // Set matching is exact and case-sensitive, so "iso" or "ISO " is
                        // rejected. The set is rebuilt on every call.
                        Set<String> possibleValues = new HashSet<String>() {{
                            add("ICS");
                            add("ANSI");
                            add("ISO");
                            add("ANSI_PLUS");
                            add("ISO_PLUS");
                        }};
                        return possibleValues.contains(value);
                    }
                });
                put(EnumParam.BUZZER_ON, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // Boolean-like values take only these four literal strings, so "TRUE" or
                        // "yes" fail.
                        Set<String> possibleValues = new HashSet<String>() {{
                            add("true");
                            add("false");
                            add("0");
                            add("1");
                        }};
                        return possibleValues.contains(value);
                    }
                });
                put(EnumParam.ROTATION, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // The lower bound is 1, so a rotation of "0" is rejected while "180" is
                        // accepted.
                        return checkBoundaries(value, 1, 180);
                    }
                });
                put(EnumParam.DETECT_TIMEOUT, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // DETECT_TIMEOUT, like MIN_VAR, accepts any int, including zero and
                        // negatives.
                        return isInt(value);
                    }
                });
                put(EnumParam.MIFARE_BYTE_ORDER, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // "none" is lowercase while the other options are uppercase, and matching
                        // respects that case.
                        Set<String> possibleValues = new HashSet<String>() {{
                            add("none");
                            add("LSB");
                            add("LSB64");
                            add("W26");
                            add("LSB64W26");
                        }};
                        return possibleValues.contains(value);
                    }
                });
                put(EnumParam.RFID_BYTE_ORDER, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        Set<String> possibleValues = new HashSet<String>() {{
                            // The RFID byte order takes only uppercase MSB or LSB.
                            add("MSB");
                            add("LSB");
                        }};
                        return possibleValues.contains(value);
                    }
                });
                put(EnumParam.SEND_ENTER_HID, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // The same four boolean-like strings as BUZZER_ON and ASK_SHIFT_AREA.
                        Set<String> possibleValues = new HashSet<String>() {{
                            add("true");
                            add("false");
                            add("0");
                            add("1");
                        }};
                        return possibleValues.contains(value);
                    }
                });
                put(EnumParam.OUTPUT_FORMAT_HID, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        // Only these three lowercase spellings are accepted, including the literal
                        // "fac+id".
                        Set<String> possibleValues = new HashSet<String>() {{
                            add("hex");
                            add("dec");
                            add("fac+id");
                        }};
                        return possibleValues.contains(value);
                    }
                });
                put(EnumParam.ASK_SHIFT_AREA, new ValidateFunction() {
                    @Override
                    public boolean validate(String value) {
                        Set<String> possibleValues = new HashSet<String>() {{
                            add("true");
                            add("false");
                            add("0");
                            add("1");
                        }};
                        return possibleValues.contains(value);
                    }
                });
            }};

    /**
     * Each value is a Pair whose first element is the module name and whose second is the
     * attribute name inside it.
     */
    private static final Map<EnumParam, Pair<String, String>> configAttributes =
            new EnumMap<EnumParam, Pair<String, String>>(EnumParam.class) {{
                put(EnumParam.MIN_VAR, new Pair<>("bio_module", "min_var"));
                put(EnumParam.SIMILARITY_THRESHOLD, new Pair<>("bio_id", "similiarity_threshold_1ton"));
                put(EnumParam.TEMPLATE_FORMAT, new Pair<>("bio_id", "template_format"));
                put(EnumParam.BUZZER_ON, new Pair<>("buzzer", "on"));
                put(EnumParam.ROTATION, new Pair<>("bio_id", "max_rotation_1ton"));
                put(EnumParam.DETECT_TIMEOUT, new Pair<>("bio_module", "finger_detect_timeout"));
                put(EnumParam.MIFARE_BYTE_ORDER, new Pair<>("mifare", "byte_order"));
                put(EnumParam.RFID_BYTE_ORDER, new Pair<>("rfid", "byte_order"));
                put(EnumParam.SEND_ENTER_HID, new Pair<>("usb_gadget", "enter_hid"));
                put(EnumParam.OUTPUT_FORMAT_HID, new Pair<>("usb_gadget", "output_format"));
                put(EnumParam.ASK_SHIFT_AREA, new Pair<>("rfid", "ask_area_code_shift"));
            }};

    /**
     * Returns the shared Pair from the map, or null for a parameter with no entry.
     */
    static Pair<String, String> getModuleAttributes(EnumParam config) {
        return configAttributes.get(config);
    }

    /**
     * Dispatches to the parameter's validator, so for example ROTATION with "90" returns true.
     */
    static boolean validateValue(EnumParam config, String value) {
        return validationFunctions.get(config).validate(value);
    }
}
