/*
 * Screens the game can switch between; OptionsScreen returns to MAINMENU.
 */
package com.lanlaLin.hoardLord;

public enum ScreenType {
                        MAINMENU,
                        OPTIONS,
                        GAMEPLAY,
                        ACHIEVEMENTS,
                        EXIT,
                        TUTORIAL,
                        GAMEOVER,
                        MISC
                       }
