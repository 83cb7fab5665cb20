/*
 * A label whose scale setters change the font scale instead of the actor scale, so scaling it, for
 * example through actions, resizes the drawn text itself.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ScoreLabel extends Label
{

	@Override
	public void setScale(float scaleXY)
	{
		setFontScale(scaleXY);
	}

	@Override
	public void setScale(float scaleX, float scaleY)
	{
		setFontScale(scaleX, scaleY);
	}

	@Override
	public void setScaleX(float scaleX)
	{
		setFontScaleX(scaleX);
	}

	@Override
	public void setScaleY(float scaleY)
	{
		setFontScaleY(scaleY);
	}

	public ScoreLabel(String text, Skin skin)
	{
		super(text, skin);
	}
}
