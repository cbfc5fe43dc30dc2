package com.galtenor.kxqp.model;

/**
 * The text a TextOnlyBinding shows.
 */
public class TextViewModel {
    public String text;
}
