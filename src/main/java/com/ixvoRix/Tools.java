package com.ixvoRix;

/** Another name for Draw: the game reaches the same statics through it. */
public class Tools extends Draw {
}
