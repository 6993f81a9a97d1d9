package io.lanrara.common.util;

import io.lanrara.common.util.type.RandomCharEnumType;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random codes from a secure random generator.
 */
public final class RandomUtil {

    /**
     * Built once when the class loads, from the CHARACTER and NUMBER character sets.
     */
    private static final String ALPHANUMERIC = RandomCharEnumType.CHARACTER.getCharacters() + RandomCharEnumType.NUMBER.getCharacters();

    private RandomUtil() {
    }

    private static SecureRandom getRandom() throws NoSuchAlgorithmException {
        // A new SHA1PRNG instance is made on every call. NoSuchAlgorithmException is thrown when
        // no provider offers it.
        return SecureRandom.getInstance("SHA1PRNG");
    }

    /**
     * A string of the given length from the characters of the type; with includeNumber, digits
     * are drawn too.
     */
    public static String generateRandomString(RandomCharEnumType type, int length, boolean includeNumber) throws NoSuchAlgorithmException {
        String characters = type.getCharacters();
        // NUMBER already holds the digits, so appending them again would double their weight.
        if (includeNumber && type != RandomCharEnumType.NUMBER) {
            characters = characters + RandomCharEnumType.NUMBER.getCharacters();
        }
        return random(characters, length);
    }

    /**
     * An id of the given length from upper case letters and digits.
     */
    public static String generateRandomId(int length) throws NoSuchAlgorithmException {
        return random(ALPHANUMERIC, length);
    }

    /**
     * The prefix followed by the pattern in which each '*' is replaced by a random letter or digit.
     */
    public static String getRandomCode(String pattern, String prefix) {
        // Unlike random(), this uses the default SecureRandom algorithm and throws no checked
        // exception.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        for (char c : (pattern == null ? "" : pattern).toCharArray()) {
            // Characters other than '*' are copied as they are. A null pattern gives only the
            // prefix.
            sb.append(c == '*' ? ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())) : c);
        }
        return sb.toString();
    }

    private static String random(String characters, int length) throws NoSuchAlgorithmException {
        SecureRandom random = getRandom();
        // A length of 0 gives "", and a negative length throws from the StringBuilder.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // An empty character set makes nextInt throw IllegalArgumentException.
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }
        return sb.toString();
    }
}
