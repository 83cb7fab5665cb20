/*
 * Pairs a style object of any type with a StyleName, whose getName returns the string each
 * constant was declared with.
 */
package com.lanlaLin.hoardLord.graphics;

public class StyleReference<S> {
    public enum StyleName {
        FLOOR_LABEL("floor"), SCORE_LABLE("score");

        public String getName() {
            return name;
        }

        String name;
        StyleName(String name) {
            this.name = name;
        }
    }

    public S style;
    public StyleName name;
    public StyleReference(S style, StyleName name) {
        this.style = style;
        this.name = name;
    }
}
