/*
 * Pooled achievement banner that slides down from the top of the HUD stage, pauses and slides back
 * out. Its position is kept in its own x and y fields and its size is the background image's; the
 * trinket image and two labels are not stage children, so act and draw drive them by hand, drawing
 * each offset by the background's position. announce fills and lays out the content, attaches the
 * bubble to the HUD stage and queues the animation, which ends with a RemovePooledBubbleAction;
 * reset returns it to its pre-announce state.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.scoring.achievements.AchievementID;

/**
 * An Actor to display when a new achievement has been unlocked
 */
public class AchievementSpeechBubble extends Widget 
implements Pool.Poolable {
	/**
	 * Bubble position, kept here instead of in Actor's own fields; the overridden getters and
	 * setters below read and write these.
	 */
	float x = 0,
		  y = 0;
	/**
	 * Scratch storage for a child's local position while drawRelative temporarily offsets it.
	 */
	float tx = 0,
		  ty = 0;
	final float WIDTH,
				HEIGHT;
	
	float textAreaWidth = 0;
	private Stage stage;
	private Label titleText,
				  descText;
	private Image background,
				  trinketImage;
	private boolean initialized,
					needsLayout;
	private AchievementID achievementID;
	private TextureRegionDrawable textureRegionDrawable;
	
	public AchievementSpeechBubble(Label.LabelStyle labelStyle, NinePatch backgroundImage) {
		WIDTH = 866;
		HEIGHT = 200;
		textAreaWidth = 0;
		titleText = new Label("",labelStyle);
		titleText.setColor(Color.BLACK);
		descText = new Label("",labelStyle);
		descText.setColor(Color.DARK_GRAY);
		background = new Image(backgroundImage);
		trinketImage = new Image();
		textureRegionDrawable = new TextureRegionDrawable();
		background.setSize(WIDTH,HEIGHT);
		
		needsLayout = true;
		layout();
	}
	
	public void setStage(Stage stage) {
		this.stage = stage;
	}
	
	public Stage getStage() {
		return stage;
	}
	
	public void announce(AchievementID achievementID) {
		needsLayout = true;
		this.achievementID = achievementID;
		
		//get the assets on board
		AssetManager assets = GameSession.getAssetManager();
		TextureAtlas atlas = assets.get("packed/gameplay.atlas",TextureAtlas.class);
		TextureRegion textureRegion = atlas.findRegion(achievementID.getSmallImageName());
		textureRegionDrawable.setRegion(textureRegion);
		trinketImage.setDrawable(textureRegionDrawable);
		trinketImage.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
		
		titleText.setText(achievementID.getName());
		descText.setText(achievementID.getDescription());
		
		layout();
		
		//get the stage
		stage = GameSession.getRenderer().getHUD().getUIStage();
		
		stage.addActor(this);
		// Centred horizontally with the bottom edge at the stage's top, so it starts out of view;
		// on a 1920x1080 stage x is 960 - 433 = 527 and y is 1080.
		setPosition(stage.getWidth()/2f - WIDTH/2,stage.getHeight());
		// Rests with its top 100 units below the stage top: 1080 - 200 - 100 = 780 on a 1080-high
		// stage.
		float vposFinal = stage.getHeight() - HEIGHT - 100;
		clearActions();
		addAction(Actions.sequence(
				Actions.moveTo(getX(), vposFinal, 1f, Interpolation.pow5Out),
				Actions.delay(1.1f),
				Actions.moveTo(getX(),stage.getHeight(),1f,Interpolation.pow5In),
				Actions.action(RemovePooledBubbleAction.class)));
		initialized = true;
	}

	@Override
	public void layout() {
		// Skipped unless flagged, so repeated layout calls during drawing do no work.
		if (needsLayout) {
			// Text width is the fixed 866 minus 1.25 times the trinket image's preferred width.
			textAreaWidth = WIDTH - trinketImage.getPrefWidth()*1.25f;
			titleText.setWrap(true);
			titleText.setWidth(textAreaWidth);
			descText.setWrap(true);
			descText.setWidth(textAreaWidth);
			background.layout();
			trinketImage.layout();
			titleText.layout();
			descText.layout();
			pack();
			needsLayout = false;
		}
	}

	@Override
	public void pack() {
		// Example with a 128x128 trinket: it sits at (12.8, 12.8), both labels start at x = 12.8 +
		// 140.8 = 153.6, the title at y = 12.8 + 96 = 108.8 and the description at y = 12.8 + 32 =
		// 44.8, all relative to the background's corner.
		trinketImage.setPosition(
				trinketImage.getPrefWidth()*.1f, 
				trinketImage.getPrefHeight()*.1f);
		float woffset = trinketImage.getX() + trinketImage.getPrefWidth()*1.1f;
		float highPos = trinketImage.getY() + trinketImage.getPrefHeight()*.75f;
		float lowPos = trinketImage.getY() + trinketImage.getPrefHeight()*.25f;
		titleText.setPosition(woffset,highPos);
		descText.setPosition(woffset,lowPos);
	}

	@Override
	public void invalidate() {
		// Only flags the bubble; the next validate or draw does the actual layout, and nothing is
		// passed up to a parent.
		needsLayout = true;
	}

	@Override
	public void invalidateHierarchy() {
		invalidate();
	}
	
	public void validate() {
		// Also relays out when any hand-driven child reports a pending layout, since those
		// children have no parent to do it; until announce has run, every call relays out.
		if (needsLayout() || !initialized || background.needsLayout() ||
				trinketImage.needsLayout() || titleText.needsLayout() ||
				descText.needsLayout()) {
			invalidate();
			layout();
		}
	}
	
	public boolean needsLayout() {
		return needsLayout;
	}

	@Override
	public void setFillParent(boolean fillParent) {
		background.setFillParent(fillParent);
	}

	@Override
	public void setLayoutEnabled(boolean enabled) {
	}

	@Override
	public void setPosition(float x, float y) {
		// positionChanged fires only on an actual move, and actions such as moveTo reach these
		// fields through this method via the alignment overload.
		if (this.x != x || this.y != y) {
			this.x = x;
			this.y = y;
			positionChanged();
		}
	}

	@Override
	public void setPosition(float x, float y, int alignment) {
		setPosition(x,y);
	}

	@Override
	public void moveBy(float x, float y) {
		if (x != 0 || y != 0) {
			setPosition(this.x + x, this.y + y);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
		//draw the subActors with position information relative to the background
		background.setPosition(x, y);
		background.draw(batch, parentAlpha);
		drawRelative(trinketImage,batch,parentAlpha);
		drawRelative(titleText,batch,parentAlpha);
		drawRelative(descText,batch,parentAlpha);
	}
	
	/**
	 * Draws the Actor with coordinates relative to the local position of the bubble
	 * @param subActor
	 * @param batch
	 * @param parentAlpha
	 */
	private void drawRelative(Actor subActor, Batch batch, float parentAlpha) {
		// The child's local position is restored after drawing; leaving it offset would add the
		// bubble's position again on every frame.
		tx = subActor.getX();
		ty = subActor.getY();
		subActor.setPosition(background.getX() + tx, background.getY() + ty);
		subActor.draw(batch, parentAlpha);
		subActor.setPosition(tx, ty);
	}
	
	@Override
	public void act(float delta) {
		// The background is moved before this bubble's own actions run, so it trails any movement
		// made this frame until draw repositions it.
		background.setPosition(x, y);
		super.act(delta);
		//need to simulate the actions for the subActors
		background.act(delta);
		trinketImage.act(delta);
		titleText.act(delta);
		descText.act(delta);
	}
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public float getX(int alignment) {
		return getX();
	}

	@Override
	public float getY() {
		return y;
	}
	
	@Override
	public void setX(float x) {
		this.x = x;
	}
	
	@Override
	public void setY(float y) {
		this.y = y;
	}
	
	@Override
	public float getY(int alignment) {
		return getY();
	}
	
	/**
	 * Size queries and size setters from here on all go to the background image.
	 */
	@Override
	public float getMinWidth() {
		return background.getMinWidth();
	}

	@Override
	public float getMinHeight() {
		return background.getMinHeight();
	}

	@Override
	public float getPrefWidth() {
		return background.getPrefWidth();
	}

	@Override
	public float getPrefHeight() {
		return background.getPrefHeight();
	}

	@Override
	public float getMaxWidth() {
		return background.getMaxWidth();
	}

	@Override
	public float getMaxHeight() {
		return background.getMaxHeight();
	}
	
	@Override
	public float getHeight() {
		return background.getHeight();
	}
	
	@Override
	public void setHeight(float height) {
		background.setHeight(height);
	}
	
	@Override
	public float getWidth() {
		return background.getWidth();
	}
	
	@Override
	public void setWidth(float width) {
		background.setWidth(width);
	}
	
	@Override
	public void setSize(float width, float height) {
		background.setSize(width, height);
	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		setPosition(x,y);
		background.setBounds(x, y, width, height);
	}
	
	@Override
	public void reset() {
		// Returns to the pre-announce state; the stage, texts and trinket drawable are left as
		// they were until the next announce replaces them.
		initialized = false;
		needsLayout = true;
		achievementID = null;
		x = 0;
		y = 0;
	}
	
}
