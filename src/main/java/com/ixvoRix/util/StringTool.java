package com.ixvoRix.util;

/** Another name for draw.StringUtils: the game reaches the same statics through it. */
public class StringTool extends com.ixvoRix.draw.StringUtils {
}
