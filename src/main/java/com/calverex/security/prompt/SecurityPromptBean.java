/*
 * Plain public fields with no logic. Both stay at their defaults until they are filled.
 */
package com.calverex.security.prompt;

import java.util.List;

/**
 * The cloud's answer to the SDK validation: success, or the messages to show when it failed.
 */
public class SecurityPromptBean {
    public boolean success;
    public List<String> validateMsg;
}
