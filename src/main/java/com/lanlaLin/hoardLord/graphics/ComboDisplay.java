/*
 * Each act call reads the player tracker. A multiplier of 1 fades the widget out; any other value
 * fades it in, updates the number label, and computes a fill fraction from the remaining combo
 * time, which both labels are drawn with. It then follows the player in UI-stage coordinates,
 * snapping into place on the first act after a fade starts and easing toward the target
 * afterwards. load must run before layout, needsLayout or draw, since those use the labels that
 * load creates.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.actors.PlayerActor;
import com.lanlaLin.hoardLord.world.PlayerTracker;

/**
 * This widget draws the player's current combo multiplier above the player.
 */
public class ComboDisplay extends WidgetGroup
{
	PartialDrawLabel xLabelFill, multiLabelFill;
	Skin skin;

	Color color = new Color();
	Vector3 tempVector = new Vector3();

	float prefWidth, prefHeight, minHeight, minWidth, maxTextWidth = 0, fillValue;
	/**
	 * The widget keeps its own visibility flag; setVisible does not pass the value on to the Actor
	 * superclass.
	 */
	boolean maxWidthSet = false, visible;

	float alpha = 1, interpolationRate = .18f;
	/**
	 * A fade lasts this many seconds of act time.
	 */
	final float transitionMax = 0.5f;
	private boolean transitioning = false;
	private float transitionTime = 0;
	float alphaMin = 0, alphaMax = 1;
	private float alphaGoal = 0;

	Integer multiplierValue;

	private boolean justRevealed = false;

	/**
	 * Both checks compare alphaGoal with the current limits by exact equality, so changing
	 * alphaMin or alphaMax during a fade changes their answer.
	 */
	public boolean fadingIn()
	{
		return transitioning && alphaGoal == alphaMax;
	}
	
	public boolean fadingOut()
	{
		return transitioning && alphaGoal == alphaMin;
	}
	
	public ComboDisplay()
	{
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	public void setAlphaMax(float alphaMax)
	{
		this.alphaMax = alphaMax;
	}

	public void setAlphaMin(float alphaMin)
	{
		this.alphaMin = alphaMin;
	}

	@Override
	public float getMinWidth()
	{
		return minWidth;
	}

	@Override
	public float getPrefHeight()
	{
		return prefHeight;
	}

	@Override
	public float getMinHeight()
	{
		return minHeight;
	}

	@Override
	public float getPrefWidth()
	{
		return prefWidth;
	}

	@Override
	public float getMaxWidth()
	{
		return prefWidth;
	}

	@Override
	public float getMaxHeight()
	{
		return prefHeight;
	}

	/**
	 * A fade-in starts when the widget is hidden, or when it is visible but neither fading in nor
	 * fully opaque; it always begins from alphaMin.
	 */
	public void reveal()
	{
		if (!visible || (!this.fadingIn() && alpha < alphaMax))
		{
			setVisible(true);
			alpha = alphaMin;

			transitioning = true;
			justRevealed = true;

			transitionTime = 0;
			this.alphaGoal = alphaMax;
		}
	}
	
	/**
	 * A fade-out starts only when the widget is visible, not already fading out and above
	 * alphaMin; it begins from alphaMax.
	 */
	public void hide(){
		if(visible){
			if(!fadingOut() && alpha > alphaMin){
				transitioning = true;
				justRevealed = true;
				transitionTime = 0;
				alpha = alphaMax;
				alphaGoal = alphaMin;
			}
		}
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (this.visible != visible)
		{
			this.visible = visible;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Children are drawn here by hand rather than through the group, each with the shared fill
		// value.
		if (visible)
		{
			validate();
			float multiAlpha = parentAlpha * alpha;

			drawLabelWithOffset(batch, multiAlpha, xLabelFill, fillValue);
			drawLabelWithOffset(batch, multiAlpha, multiLabelFill, fillValue);
		}
	}

	/**
	 * The child's stored position is relative to this widget, so the widget's position is added to
	 * it for the draw, and both are put back afterwards so layout positions stay relative.
	 */
	private void drawLabelWithOffset(Batch batch, float alpha, PartialDrawLabel child, float fillValue)
	{
		float offsetX = getX();
		float offsetY = getY();
		this.setX(0);
		this.setY(0);

		float cx = child.getX();
		float cy = child.getY();

		child.setX(cx + offsetX);
		child.setY(cy + offsetY);

		child.draw(batch, fillValue, alpha);

		child.setX(cx);
		child.setY(cy);

		this.setX(offsetX);
		this.setY(offsetY);
	}

	private void drawLabelWithOffset(Batch batch, float alpha, Label child)
	{
		float offsetX = getX();
		float offsetY = getY();
		this.setX(0);
		this.setY(0);

		float cx = child.getX();
		float cy = child.getY();

		child.setX(cx + offsetX);
		child.setY(cy + offsetY);

		child.draw(batch, alpha);

		child.setX(cx);
		child.setY(cy);

		this.setX(offsetX);
		this.setY(offsetY);
	}

	private void drawLabelWithTransform(Batch batch, float alpha, PartialDrawLabel child, float fillValue)
	{
		// Draw child.
		child.draw(batch, fillValue, alpha);
	}
	
	@Override
	public boolean needsLayout()
	{
		// Layout is needed until the two-digit width has been measured, and again whenever either
		// label is invalidated.
		return !maxWidthSet || xLabelFill.needsLayout()
				|| multiLabelFill.needsLayout();
	}

	public void load(Skin skin)
	{
		multiplierValue = 0;
		this.skin = skin;

		this.invalidateHierarchy();

		this.setFillParent(false);

		// Init labels
		createLabels();

		xLabelFill.setAlignment(Align.right);
		xLabelFill.setFillParent(false);
		xLabelFill.layout();

		// **************
		multiLabelFill.setAlignment(Align.right);
		multiLabelFill.setFillParent(false);
		multiLabelFill.layout();

		this.addActor(xLabelFill);
		this.addActor(multiLabelFill);

		setVisible(false);

		this.setFillParent(false);
	}

	@Override
	public void layout()
	{
		float oldPrefWidth = prefWidth;
		float oldPrefHeight = prefHeight;

		if (!maxWidthSet)
		{
			// Measured once: the number label briefly holds "00" to reserve room for two digits,
			// and its real text is restored after the measurement.
			String oldText =
					multiLabelFill.getText().toString();
			multiLabelFill.setText("00");
			multiLabelFill.layout();

			GlyphLayout multiLayout =
					multiLabelFill.getGlyphLayout();
			maxTextWidth = multiLayout.width;

			prefWidth = xLabelFill.getPrefWidth()
					+ multiLabelFill.getPrefWidth();
			prefHeight = multiLayout.height;

			multiLabelFill.setText(oldText);

			maxWidthSet = true;
		}

		float halfHeight = prefHeight / 2;
		xLabelFill.setAlignment(Align.right);
		xLabelFill.layout();
		// Both labels are centred vertically on half of the preferred height.
		xLabelFill.setPosition(0, halfHeight
				- xLabelFill.getPrefHeight() / 2);

		GlyphLayout xLayout = xLabelFill.getGlyphLayout();

		multiLabelFill.setAlignment(Align.left);
		multiLabelFill.layout();

		GlyphLayout multiLayout =
				multiLabelFill.getGlyphLayout();
		// A narrower number moves right inside the reserved width; with 20 reserved and a 10-wide
		// digit, it is offset by 10 / 2.25, about 4.4.
		multiLabelFill.setPosition(xLabelFill.getX() + xLayout.width
				+ (maxTextWidth - multiLayout.width) / 2.25f,
				halfHeight - multiLabelFill.getPrefHeight() / 2);

		// Width and height are updated, and the widget invalidated, only when the preferred size
		// changed.
		boolean sizeChanged = prefWidth != oldPrefWidth
				| prefHeight != oldPrefHeight;

		if (sizeChanged)
		{
			this.setWidth(prefWidth);
			this.setHeight(prefHeight);

			this.invalidate();
		}

		super.layout();
	}

	@Override
	public void act(float delta)
	{
		GameplayScreen screen = GameSession.getGameplayScreen();
		
		if(screen != null){
			updateComboDisplay(screen.world.tracker);
			
			// Animate, handle position
			if(transitioning){
				transitionTime += delta;
			
				if(transitionTime >= transitionMax){
					// When the fade ends, alpha is set exactly to the goal, and the widget is
					// hidden if the goal was alphaMin.
					visible = alphaGoal > alphaMin;
					transitioning = false;
					transitionTime = 0;
					alpha = alphaGoal;
				}else{
					// Each step blends from the current alpha, not from the starting alpha, so
					// alpha closes in on the goal faster than a straight fade would.
					alpha = Interpolation.linear.apply(alpha, alphaGoal, transitionTime / transitionMax);
				}
			}
			
			if(visible){
				PlayerActor player = screen.world.player;

				// Update position
				tempVector.set(player.getPositionX(), player.getPositionY(), 1);

				// The target point is three quarters of the player's height above its position; it
				// is converted to UI coordinates and shifted left by half the preferred width to
				// centre the widget.
				tempVector.y += player.getHeight() * .75f;

				GameSession.getRenderer().translateWorldToUIStage(tempVector);

				tempVector.x -= getPrefWidth() / 2;

				if (!justRevealed)
				{
					// Moves 18% of the remaining distance per act call.
					setPosition(
							Interpolation.linear.apply(getX(), tempVector.x,
									interpolationRate),
							Interpolation.linear.apply(getY(), tempVector.y,
									interpolationRate));}
				else
				{
					setPosition(tempVector.x, tempVector.y);
					justRevealed = false;
				}
			}
			// Cleared on every act, so the snap only happens on the first act after reveal or
			// hide.
			justRevealed = false;
		}
		super.act(delta);
	}

	private void createLabels()
	{
		xLabelFill = new PartialDrawLabel("x", skin);
		multiLabelFill = new PartialDrawLabel(multiplierValue.toString(), skin);
	}

	private void updateComboDisplay(PlayerTracker tracker)
	{
		if (tracker.multiplier == 1)
		{
			hide();
		}
		else
		{
			reveal();
			fillValue = 1f;

			if (tracker.multiplier > 1)
			{
				// For example, a combo time of 1.5 against a limit of 3 leaves a fill of 0.5; a
				// multiplier below 1 keeps a full fill.
				fillValue -= tracker.comboTime
						/ tracker.getComboTimeLimit();
			}

			// The label text is set only when the multiplier value differs from the one last
			// shown.
			if (multiplierValue.intValue() != tracker.multiplier)
			{
				multiplierValue = tracker.multiplier;
				String newText = Integer
						.toString(tracker.multiplier);

				multiLabelFill.setText(newText);
			}
		}
	}
}
