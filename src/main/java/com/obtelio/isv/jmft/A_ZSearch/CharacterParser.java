package com.obtelio.isv.jmft.A_ZSearch;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j), the same conversion as AdaCityList.toPinYinString.
 */
public class CharacterParser {

    /**
     * Created once when the class loads. The parser holds no state, so this one instance is shared
     * by every caller.
     */
    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * Each character above 128 becomes its first pinyin reading, lower case and without tone;
     * every other character, and one without a reading, is kept as it is. So "比亚迪" gives
     * "biyadi" and "e6" stays "e6".
     */
    public String getSelling(String chinese) {
        // The format is rebuilt on every call. Lower case without tone is the format every reading
        // is returned in.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] readings = null;
            // Characters up to 128, such as letters, digits and spaces, are copied without asking
            // pinyin4j.
            if (c > 128) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A bad format combination is only logged, and the character then falls back
                    // to itself below.
                    e.printStackTrace();
                }
            }
            if (readings != null && readings.length > 0) {
                // Only the first of several readings is used.
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
