/*
 * Tapping a trinket slot asks the achievements screen to show the frame for the slot given at
 * construction.
 */
package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanlaLin.hoardLord.AchievementsScreen;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.graphics.TrinketSlot;

public class TrinketTapListener extends ClickListener {

    TrinketSlot trinketSlot;
    
    public TrinketTapListener(TrinketSlot trinketSlot) {
        this.trinketSlot = trinketSlot;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        ((AchievementsScreen) (GameSession.getGameScreen())).displayTrinketFrame(trinketSlot);
    }
}
