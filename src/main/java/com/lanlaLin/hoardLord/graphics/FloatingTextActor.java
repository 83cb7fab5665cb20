/*
 * A pooled label that shows a short text on the UI stage and animates it away. setup sets text and
 * scale, lays the label out so its glyph width is known, and adds it to the stage. The two
 * setupFloat methods call setup first, then place the label and queue a move-and-fade sequence
 * that ends in a pooled removal action. reset restores what those sequences change, and the label
 * stays hidden until the next setup.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.GameSession;

public class FloatingTextActor extends Label implements Pool.Poolable {
	
		
	public void setup(String text, float scale) {		
		setText(text);
		setFontScale(scale);
		invalidate();
		layout();
		GameSession.getRenderer().getUIStage().addActor(this);
		setVisible(true);
	}
	
	public void setupFloatScore(String text,float fromX, float fromY, float scale) {
		
		this.setup(text, scale);
		
		Label lblScore = GameSession.getRenderer().getHUD().scoreLabel;
		this.layout();

		//need to get the stage position of the score board label
		Vector2 vecTarget = Pools.obtain(Vector2.class);
		vecTarget.set(0,0);
		lblScore.localToStageCoordinates(vecTarget);				
		
		// Centers this text over the score label's text: a label at stage x 100, 200 wide, with
		// text 80 wide, and this text 40 wide give 100 + 100 + (40 - 20) = 220.
		vecTarget.x += (lblScore.getWidth() * 0.5f) + ((lblScore.getGlyphLayout().width * 0.5f) - (this.getGlyphLayout().width / 2f)) ;
		vecTarget.y += lblScore.getHeight() *0.5f;	
														
		// Works out to targetY / (targetY - fromY) * 0.75 seconds: target y 600 from y 300 gives
		// 1.5 s, from y 0 gives 0.75 raised to 0.85, and starts close below the target approach
		// 1.85.
		float moveTime = MathUtils.clamp( (1f /((vecTarget.y - fromY) / vecTarget.y ) * 0.75f) , 0.85f, 1.85f);
		float halfTime = moveTime / 2f;
		
		RemoveActorPooledAction removeMe = Actions.action(RemoveActorPooledAction.class);
		ChangeScoreAction scoreChangeAction = Actions.action(ChangeScoreAction.class);
		this.setPosition(fromX, fromY);
		this.addAction(Actions.sequence(
			Actions.delay(halfTime),
			Actions.parallel( 
				Actions.moveTo(vecTarget.x,vecTarget.y,(moveTime), Interpolation.pow2In),
				Actions.sequence(
					Actions.delay(halfTime),
					Actions.alpha(0.2f, halfTime)
				)
			),					
			scoreChangeAction,
			removeMe
		));
										
		// moveTo copied the target's x and y when it was built, so the vector can go back to its
		// pool here.
		Pools.free(vecTarget);
		GameSession.getRenderer().getHUD().getUIStage().addActor(this);
	}
	
	public void setupFloatTextFlyUp(
	  String text, 
	  float fromX, 
	  float fromY, 
	  float delayBefore,
	  float duration
	) {
			
			setupFloatTextFlyToScaled(text,fromX,fromY,1f,delayBefore,fromX,GameSession.getRenderer().getUIStage().getHeight(),duration);						
			
	}
	
	public void setupFloatTextFlyToScaled(
		String text, 
		float fromX, 
		float fromY, 
		float scale,
		float delayBefore,
		float toX,
		float toY,
		float duration	
	) {
		
		setup(text, scale);
		
		GlyphLayout glyphs = getGlyphLayout();
		this.setPosition(fromX - (glyphs.width * 0.5f), fromY);		
		RemoveActorPooledAction removeMe = Actions.action(RemoveActorPooledAction.class);
		
		this.addAction(Actions.sequence(
			Actions.delay(delayBefore),
			Actions.parallel(
				Actions.moveTo(toX,toY,duration,Interpolation.pow2In),
				Actions.fadeOut(duration, Interpolation.pow2In)
			),
			removeMe										
		));
		
		GameSession.getRenderer().getHUD().getUIStage().addActor(this);
		
	}
	
	public FloatingTextActor() {
		// Takes the HUD's score label style, so the renderer's HUD must exist before any instance
		// is made.
		super("", (Label.LabelStyle) GameSession.getRenderer().getHUD().styles.get(StyleReference.StyleName.SCORE_LABLE).style);
		this.setWrap(true);
		
	}

	@Override
	public void reset() {
		this.setUserObject(null);
		this.setPosition(0f, 0f);
		this.setVisible(false);		
		// Fade actions leave alpha low; restoring it keeps a reused label from starting faded.
		this.getColor().a = 1f;
		
	}

}
