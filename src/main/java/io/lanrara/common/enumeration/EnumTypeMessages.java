package io.lanrara.common.enumeration;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Gives EnumType the application's message source, so that a type's message key translates to
 * the text of the current locale.
 */
@Component("rcmEnumTypeMessages")
public class EnumTypeMessages implements MessageSourceAware {

    /**
     * Static so that EnumType can reach it without being a bean. volatile so the value set during
     * startup is seen by every thread. Until it is set, translate returns the default text.
     */
    private static volatile MessageSource messageSource;

    @Override
    public void setMessageSource(MessageSource source) {
        messageSource = source;
    }

    /**
     * The message of the key in the current locale, or the default text when there is no message
     * source or no such message.
     */
    public static String translate(String messageKey, String defaultText) {
        MessageSource source = messageSource;
        if (source == null || messageKey == null) {
            return defaultText;
        }
        // When a default message is given, getMessage returns it instead of throwing for an
        // unknown key.
        return source.getMessage(messageKey, null, defaultText, LocaleContextHolder.getLocale());
    }
}
