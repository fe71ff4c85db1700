package com.valdania.genuserclient.util;

/**
 * Type of AppState.configHelper.
 */
public class ConfigHelper {
}
