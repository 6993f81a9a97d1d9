/*
 * Three character pools for random codes (uppercase A to Z, lowercase a to z and the digits 0 to
 * 9) with orders 100, 200 and 300. Each pool is kept whole as one string and read through
 * getCharacters.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Character sets for random codes.
 */
public class RandomCharEnumType extends EnumType<RandomCharEnumType> {

    public static final RandomCharEnumType CHARACTER = new RandomCharEnumType(100, "CHARACTER", "Character", "영문 대문자", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    public static final RandomCharEnumType LOWER_CHARACTER = new RandomCharEnumType(200, "LOWER_CHARACTER", "Lower character", "영문 소문자", "abcdefghijklmnopqrstuvwxyz");
    public static final RandomCharEnumType NUMBER = new RandomCharEnumType(300, "NUMBER", "Number", "숫자", "0123456789");

    protected String characters;

    public RandomCharEnumType(int order, String type, String friendlyType, String description, String characters) {
        // The message key ends with the lowercased type, e.g. LOWER_CHARACTER gives
        // global.type.random.char.type.lower_character.
        super(order, type, friendlyType, description, "global.type.random.char.type." + type.toLowerCase());
        this.characters = characters;
    }

    public String getCharacters() {
        return characters;
    }
}
