package io.lanrara.core.search.service.solr.filter.korean;

/**
 * Splits Hangul syllables into their phonemes (initial, medial and final jamo) so that a word can
 * be matched while it is still being typed: "한글" gives "ㅎㅏㄴㄱㅡㄹ". Latin letters are lowered,
 * digits and other jamo are kept, whitespace and other characters are dropped.
 */
public class DefaultKoreanPhonemeParser {

    /**
     * The precomposed Hangul syllables run from U+AC00 to U+D7A3, which is 19 × 21 × 28 = 11172
     * syllables, so the three tables below must keep exactly these lengths and this order.
     */
    private static final int HANGUL_BASE = 0xAC00;
    private static final int HANGUL_LAST = 0xD7A3;
    private static final int JUNG_COUNT = 21;
    private static final int JONG_COUNT = 28;

    private static final char[] CHO = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };
    private static final char[] JUNG = {
            'ㅏ', 'ㅐ', 'ㅑ', 'ㅒ', 'ㅓ', 'ㅔ', 'ㅕ', 'ㅖ', 'ㅗ', 'ㅘ', 'ㅙ', 'ㅚ', 'ㅛ', 'ㅜ', 'ㅝ', 'ㅞ', 'ㅟ', 'ㅠ', 'ㅡ', 'ㅢ', 'ㅣ'
    };
    /**
     * Index 0 is "no final consonant".
     */
    private static final char[] JONG = {
            0, 'ㄱ', 'ㄲ', 'ㄳ', 'ㄴ', 'ㄵ', 'ㄶ', 'ㄷ', 'ㄹ', 'ㄺ', 'ㄻ', 'ㄼ', 'ㄽ', 'ㄾ', 'ㄿ', 'ㅀ', 'ㅁ', 'ㅂ', 'ㅄ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };

    /**
     * Null or blank input gives an empty string.
     */
    public String parse(String word) {
        if (word == null) {
            return "";
        }
        // One syllable gives at most three jamo, so three chars per input char never needs to
        // grow.
        StringBuilder sb = new StringBuilder(word.length() * 3);
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (c >= HANGUL_BASE && c <= HANGUL_LAST) {
                int index = c - HANGUL_BASE;
                // A syllable index is (cho × 21 + jung) × 28 + jong. For "한" (U+D55C) the index is
                // 10588: 10588 / 588 = 18 gives ㅎ, (10588 % 588) / 28 = 0 gives ㅏ, and 10588 % 28
                // = 4 gives ㄴ.
                int cho = index / (JUNG_COUNT * JONG_COUNT);
                int jung = (index % (JUNG_COUNT * JONG_COUNT)) / JONG_COUNT;
                int jong = index % JONG_COUNT;
                sb.append(CHO[cho]).append(JUNG[jung]);
                // JONG[0] is the char 0, which must never be appended.
                if (jong != 0) {
                    sb.append(JONG[jong]);
                }
            } else if (c >= 0x3131 && c <= 0x318E) {
                // compatibility jamo typed on their own
                sb.append(c);
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
