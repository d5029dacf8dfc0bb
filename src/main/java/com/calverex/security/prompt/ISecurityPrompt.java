package com.calverex.security.prompt;

/**
 * The security prompt component's service type, under which SecurityPromptImpl is registered.
 */
public interface ISecurityPrompt {
}
