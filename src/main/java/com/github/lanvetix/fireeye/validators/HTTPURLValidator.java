/*
 * Accepts input that java.net.URI parses, whose scheme is http or https in any letter case and
 * which has a host; syntax errors are caught and reported as invalid.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * http/https 网址，须有主机名
 */
class HTTPURLValidator extends AbstractValidator {

    HTTPURLValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        try {
            URI uri = new URI(input);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
