/*
 * Builds a high-score panel with a title, a row holding two flick selectors for score source and
 * time frame, and a vertically scrolling table of ranked names and scores. Score lists are
 * registered with putScoreList, keyed by their source and time frame, and each one appends its
 * values to the selectors. A choice on either selector looks up the list for that value, paired
 * with the other selector's current value. It then refills the table, or empties it when no list
 * matches. getPrefHeight reports the body height given at construction.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.lanlaLin.audio.SoundBank.SoundName;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.scoring.ScoreList;
import com.lanlaLin.hoardLord.scoring.ScoreList.Source;
import com.lanlaLin.hoardLord.scoring.ScoreList.TimeFrame;
import com.lanlaLin.hoardLord.scoring.ScoreRecord;
import com.lanlaLin.input.FlickScrollButton;
import com.lanlaLin.input.FlickScrollButton.FlickScrollChangeEvent;
import com.lanlaLin.utils.ScoreKey;

import java.util.HashMap;

/**
 * Score Scroll Pane allows for scrolling between the score tables of each source and time frame.
 *
 */
public class ScoreScrollPane extends Table
{
	Skin skin;
	float bodyWidth;
	float topPadding;
	float gutterWidth;
	float columnWidth;
	float prefHeight;
	Table scoreTable;
	ScrollPane scrollPane;
	FlickScrollButton<Source> sourceSelector;
	FlickScrollButton<TimeFrame> timeFrameSelector;
	
	/**
	 * Source and time frame of the list shown last; only fillTableWithScores sets them, so they
	 * stay null until a list is displayed and keep their values when a lookup finds nothing.
	 */
	private ScoreList.Source source;
	private ScoreList.TimeFrame timeFrame;
	/**
	 * Lookups build a fresh ScoreKey, so they find a stored list only through ScoreKey's equals
	 * and hashCode; putting a second list with the same pair replaces the first.
	 */
	private HashMap<ScoreKey, ScoreList> scoreMap = new HashMap<ScoreKey, ScoreList>();

	public ScoreList.Source getSource()
	{
		return source;
	}

	public ScoreList.TimeFrame getTimeFrame()
	{
		return timeFrame;
	}

	public ScoreScrollPane(final Skin skin, float topPadding, float gutterWidth, final float bodyWidth, float bodyHeight)
	{
		super(skin);
		
		this.skin = skin;

		Label titleLabel = new Label("High Scores", skin, "scoreTitle");
		titleLabel.setAlignment(Align.center);
		add(titleLabel);
		row();

		// Initialize Pagers to 1 item each, append once more score lists are put. 
		sourceSelector = new FlickScrollButton<Source>(skin, "default", new Source[]{Source.LOCAL});
		// Only flick-scroll change events are handled, and other change events are ignored; a null
		// selection leaves the table as it is.
		sourceSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (event instanceof FlickScrollChangeEvent){
					GameSession.getSound().playSound(SoundName.SELECT);
					FlickScrollChangeEvent fsevent = (FlickScrollChangeEvent)event;
					
					Source selected = (Source)fsevent.getSelected();
					if(selected != null){
						switchSource(selected);
					}
				}
			}
		});

		timeFrameSelector = new FlickScrollButton<TimeFrame>(skin, "default", new TimeFrame[]{TimeFrame.ALL_TIME});
		timeFrameSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (event instanceof FlickScrollChangeEvent){
					GameSession.getSound().playSound(SoundName.SELECT);
					FlickScrollChangeEvent fsevent = (FlickScrollChangeEvent)event;
					TimeFrame selected = (TimeFrame)fsevent.getSelected();
					if(selected != null){
						switchTimeFrame(selected);
					}
				}
			}
		});
		
		// Put em side by side
		/*
		 * We want nice left alignment on the sourceSelector and 
		 * right alignment on the TimeFrame selector. 
		 */

		float sourceWidth = bodyWidth * .5f;
		// Taking the remainder instead of a second half keeps the two widths summing exactly to
		// bodyWidth.
		float timeWidth = bodyWidth - sourceWidth;

		// give the table the same height as the buttons. 
		float selectorHeight = sourceSelector.getHeight();
		
		Table selectorTable = new Table(skin);
		selectorTable.add(sourceSelector).width(sourceWidth).height(selectorHeight).align(Align.left);
		selectorTable.add(timeFrameSelector).width(timeWidth).height(selectorHeight).align(Align.right);
		
		add(selectorTable).height(selectorHeight);
		row();

		// Create the scoreTable and divide column widths.
		scoreTable = new Table(skin);

		this.topPadding = topPadding;
		this.gutterWidth = gutterWidth;
		// Two gutters plus two columns add up to bodyWidth: with bodyWidth 400 and gutterWidth 20,
		// each column is 180, and 20 + 180 + 180 + 20 = 400.
		columnWidth = bodyWidth/2f - gutterWidth;

		
		// Left Gutter, Name Column, Score Column, Right Gutter
		scoreTable.columnDefaults(0).width(gutterWidth);
		scoreTable.columnDefaults(1).width(columnWidth);
		scoreTable.columnDefaults(2).width(columnWidth);
		scoreTable.columnDefaults(3).width(gutterWidth);
		
		scoreTable.align(Align.top);//center horizontally

		scoreTable.setName("ScoreTable");
		scrollPane = new ScrollPane(scoreTable, skin, "scores");
		// Horizontal scrolling is disabled and vertical scrolling stays enabled, so long score
		// lists scroll up and down only.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setName("Score's ScrollPane");

		// getPrefHeight returns this fixed value, so the pane keeps the given body height however
		// many score rows the table holds.
		this.prefHeight = bodyHeight;

		align(Align.top);
		add(scrollPane);

		layout();
	}
	
	@Override
	public float getPrefHeight()
	{
		return prefHeight;
	}

	public void switchSource(Source newSource)
	{
		// Either selector change goes through displayScores with both current values: the new
		// source paired with whatever the time frame selector shows.
		displayScores(newSource, timeFrameSelector.getSelected());
	}
	
	public void switchTimeFrame(TimeFrame newTime)
	{
		displayScores(sourceSelector.getSelected(), newTime);
	}

	/**
	 * Add a ScoreList to the map and append its source and time frame to the selectors.
	 * @param list
	 */
	public void putScoreList(ScoreList list)
	{
		// store scorelist.
		ScoreKey key = new ScoreKey(list.source, list.timeFrame);
		scoreMap.put(key, list);
		
		Gdx.app.log("Put ScoreList", list.source + " " + list.timeFrame );
		
		// update display names
		sourceSelector.appendItem(list.source);
		// Values are appended on every put, so the selectors offer their LOCAL and ALL_TIME seeds
		// plus whatever each registered list adds.
		timeFrameSelector.appendItem(list.timeFrame);
	}

	public void displayScores(Source source, TimeFrame timeFrame)
	{
		// select scoreList from current map. 
		ScoreKey key = new ScoreKey(source, timeFrame);
		ScoreList list = scoreMap.get(key);
		
		// With no list for the pair, the table is emptied, and source and timeFrame keep their
		// previous values.
		if(list != null)
			fillTableWithScores(list);
		else
			scoreTable.clear();
		
	}

	/**
	 * Used for fill the table with the best scores.
	 * 
	 * @param list
	 */
	private void fillTableWithScores(ScoreList list)
	{
		// muddy global variables... 
		this.timeFrame = list.timeFrame;
		this.source = list.source;
		
		scoreTable.clear();
		
		if(list.count() > 0){
			
			// Ranks are fetched 1-based, from 1 through count(). Each row fills four cells to
			// match the column widths: empty gutter, left-aligned "rank. name", right-aligned
			// formatted score, empty gutter. A list of 3 gives rows starting "1. ", "2. " and "3.
			// ".
			for(int i = 1; i <= list.count(); i++) {
				ScoreRecord sr = list.getScoreByRank(i);

				Label label;
				scoreTable.add("");
				
				label = new Label(i + ". " + sr.playerName, skin, "scoreList");
				label.setAlignment(Align.left);
				scoreTable.add(label).align(Align.left).padTop(topPadding);
					
				Label formattedScoreLabel = new Label(sr.getFormattedScore(), skin, "scoreList");
				formattedScoreLabel.setAlignment(Align.right);
				scoreTable.add(formattedScoreLabel).align(Align.right).padTop(topPadding);
					
				scoreTable.add("");
				scoreTable.row();
			}
		}

		// Invalidating makes the next layout pass account for the rebuilt rows.
		invalidate();
	}
	
	@Override
	public void invalidate()
	{
		super.invalidate();
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		
	}
}
