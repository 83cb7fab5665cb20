/*
 * Spawns falling junk and creatures into a HoardWorld. As a repeating Timeable, each run() drops
 * one random piece from the drop selector of the current difficulty, if drops are on and the
 * physics world is under its body limit. The dropPileOf… and make… methods spawn pooled actors
 * directly at set positions. addJob queues spawns that runJobs carries out later in a single
 * batch. The constructor loads one selector per difficulty, and setDifficulty, enableTimedDrops
 * and disableTimedDrops swap or clear the one in use.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.CatCreature;
import com.lanlaLin.hoardLord.actors.CreatureType;
import com.lanlaLin.hoardLord.actors.JunkActor;
import com.lanlaLin.hoardLord.actors.JunkActorFireExtinguisher;
import com.lanlaLin.hoardLord.actors.JunkActorFlowerpot;
import com.lanlaLin.hoardLord.actors.JunkActorGeneric;
import com.lanlaLin.hoardLord.actors.JunkActorGirder;
import com.lanlaLin.hoardLord.actors.JunkActorMattress;
import com.lanlaLin.hoardLord.actors.JunkActorMicrowave;
import com.lanlaLin.hoardLord.actors.JunkActorSafe;
import com.lanlaLin.hoardLord.actors.JunkActorTrophy;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.RatCreature;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.hoardLord.timeables.Timeable;

public class BodyDropper implements Timeable,Pool.Poolable{
  
  DropObjectSelector.Difficulty difficulty;
  
  private float timeInterval = 0,
                absoluteTime = 0;
  boolean cancelled = false;
  public HoardWorld world = null;
  private boolean junkFalling = true;
  /**
   * Built once in the constructor with one entry per Difficulty value, so switching difficulty
   * never reloads from file.
   */
  private ArrayMap<DropObjectSelector.Difficulty, DropObjectSelector> listByDifficulty = 
      new ArrayMap<DropObjectSelector.Difficulty,DropObjectSelector>();
  /**
   * Null turns timed drops off: dropRandomBody then spawns nothing.
   */
  DropObjectSelector currentDropSelector;
  /**
   * Spawns queued by addJob, carried out and returned to their pool by runJobs.
   */
  private DelayedRemovalArray<AddActorJob> actorsToAdd;


  public BodyDropper(HoardWorld world, float dropRate) {
    this.world = world;
    timeInterval = dropRate;
    cancelled = false;
    
    actorsToAdd = new DelayedRemovalArray<AddActorJob>();
    
    //Load all the difficulties
    Json jsonConv = new Json();
    jsonConv.setOutputType(JsonWriter.OutputType.json);
    
    DropObjectSelector dos;
    for (DropObjectSelector.Difficulty d : DropObjectSelector.Difficulty.values()) {
      dos = new DropObjectSelector();
      dos.loadFromFile(jsonConv, d);
      listByDifficulty.put(d, dos);
    }
    setDifficulty(DropObjectSelector.Difficulty.EASY);
  }
  
  public void disableTimedDrops() {
    currentDropSelector = null;
  }
  public void enableTimedDrops(DropObjectSelector.Difficulty dropset) {
    currentDropSelector = listByDifficulty.get(dropset);
  }
  
  /**
   * Calling this with the difficulty already set does nothing. It therefore does not bring back a
   * selector cleared by disableTimedDrops; enableTimedDrops does that.
   */
  public void setDifficulty(DropObjectSelector.Difficulty dif) {
    if (this.difficulty !=dif) {
      this.difficulty = dif;
      currentDropSelector = listByDifficulty.get(dif);
    }
  }

  @Override
  public void reset() {
    // Only the timing state is reset. The world, difficulty, selectors and queued jobs stay as
    // they are.
    timeInterval=Constants.DROPRATE_BEGIN;
    absoluteTime = 0;
    cancelled = false;
    timeInterval = Constants.DROPRATE_BEGIN;
  }



  /**
   * The first pass spawns every job not yet done: a junk job when junkType is set, otherwise a
   * creature job. The second pass frees the done jobs, so each job spawns once and is then
   * recycled.
   */
  public void runJobs() {
    if (actorsToAdd.size>0) {
      //Do jobs
      for (AddActorJob j : actorsToAdd) {
        if (!j.done) {
          if (j.junkType!=null) {
            makeJunkAtPosition(j.tilesWide,j.tilesHigh,j.rotates,j.x,j.y,j.junkType);
          }else{
            makeCreatureAtPosition(j.x, j.y, j.creatureType);
          }
          j.done = true;
        }
      }
      //Remove done jobs into pool
      for (int i = actorsToAdd.size-1; i>=0; i--) {
        AddActorJob j = actorsToAdd.get(i);
        if (j.done) {
          Pools.free(j);
          actorsToAdd.removeIndex(i);
        }
      }
    }
  }
  
  //=========================================
  //Run
  //=========================================
  @Override
  public void run() {
    if (junkFalling) {
      dropRandomBody();
    }
  }
  
  public void dropRandomBody() {
    // No drop is made while the physics world holds BODY_LIMIT bodies or more.
    if (world.boxWorld.getBodyCount() >= Constants.BODY_LIMIT) return;

    if (currentDropSelector!=null) {
      DropObjectType dropJunk = currentDropSelector.selectRandom();
      
      //Never drop 1 girder
      while(dropJunk.junkType==JunkType.GIRDER) {
        dropJunk = currentDropSelector.selectRandom();
      }
      
      makeDroppingJunk(dropJunk);
    }
  }

  
  public void makeMattress(float x, float y) {
    JunkActorMattress tramp = Pools.obtain(JunkActorMattress.class);
    tramp.setup(world, x, y, JunkType.MATTRESS.tilesWide, JunkType.MATTRESS.tilesHigh);
  }
  public void makeFireExtinguisher(float x, float y) {
    JunkActorFireExtinguisher fireex = Pools.obtain(JunkActorFireExtinguisher.class);
    fireex.setup(world, x, y, JunkType.FIREEXTINGUISHER.tilesWide, JunkType.FIREEXTINGUISHER.tilesHigh);
  }
  
  /**
   * All girders share the boundary's centre x and stack 1.5 apart in y: amount 3 gives origin,
   * origin+1.5 and origin+3.
   */
  public void dropPileOfGirders(int amount) {
    int i;
    int tw = 1;
    int th = 3;
    float x = world.boundaries.x + world.boundaries.width/2f;
    float origin = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    JunkActorGirder girder;
    
    for (i = 0; i < amount; i++) {
      girder = Pools.obtain(JunkActorGirder.class);
      girder.setup(world, x, origin+(i*3*0.5f), tw, th);
    }
  }
  public void dropPileOfSafes(int amount) {
    int i;
    int tw = JunkType.SAFE.tilesWide;
    int th = JunkType.SAFE.tilesHigh;
    float x = world.player.getPositionX();
    float origin = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    boolean rotates = JunkType.SAFE.rotates;
    JunkActorSafe safe;
    
    for (i = 0; i < amount; i++) {
      safe = Pools.obtain(JunkActorSafe.class);
      safe.setup(world, x, origin+(i*3*0.5f), tw, th);
    }
  }
  /**
   * Cats start at the player's x and step right by 1. Once x passes 4, it wraps to boundaries.x+1
   * and moves up 0.5. Example: a start of 2.5 gives 2.5 and 3.5, then 4.5 wraps.
   */
  public void dropPileOfCats(int amount) {
    int i;
    float originX = world.player.getPositionX();
    float x = originX;
    float y = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    for (i = 0; i < amount; i++) {
      makeCat(x, y);
      x+=1;
      if (x>4) {
        x = world.boundaries.x+1;
        y+=0.5f;
      }
    }
  }
  public void dropPileOfJynx(int amount) {
    int i;
    float originX = world.player.getPositionX();
    float x = originX;
    float y = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    for (i = 0; i < amount; i++) {
      makeJynx(x, y);
      x+=1;
      if (x>4) {
        x = world.boundaries.x+1;
        y+=0.5f;
      }
    }
  }
  public void dropPileOfMicrowaves(int amount) {
    int i;
    float originX = (world.player.getPositionX());
    float x = originX;
    float y = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    for (i = 0; i < amount; i++) {
      makeMicrowave(x, y);
      x+=1.5f;
      if (x>4.75f) {
        x = world.boundaries.x+0.5f;
        y+=0.5f;
      }
    }
  }
  public void dropPileOfFlowerPots(int amount) {
    int i;
    float originX = (world.player.getPositionX());
    float x = originX;
    float y = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    for (i = 0; i < amount; i++) {
      dropFlowerPot(x, y);
      x+=1f;
      if (x>4.75f) {
        x = world.boundaries.x+0.5f;
        y+=0.5f;
      }
    }
  }
  public void dropPileOfTrophies(int amount) {
    int i;
    float originX = (world.player.getPositionX());
    float x = originX;
    float y = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    // x is stepped before the first trophy is made, so the first one lands 1 to the right of the
    // player.
    for (i = 0; i < amount; i++) {
      x+=1;
      if (x>4.75f) {
        x = world.boundaries.x+0.5f;
        y+=0.5f;
      }
      makeTrophy(x, y);
    }
  }
  
  public void makeRandomRats(int amount) {    
    WorldActor rand = null;
    
    // Takes up to 12 random picks, keeping only JunkActorGeneric. It stops early on junk at or
    // below highSettled that is nearly still vertically. The test runs at the top of the next
    // pass, so the 12th pick is used without it.
    for (int i = 0; i < 12; i++) {
      if (rand!=null && rand.getActorType()==ActorType.JUNK &&
          rand.getPositionY()<=world.highSettled &&
          Math.abs(rand.getSpeedY())<=Constants.Y_VEL_SETTLED) {
        break;
      }
      //Pick random actors until we get something reasonable
      rand = world.actors.random();
      
      if (!(rand instanceof JunkActorGeneric)) {
        rand = null;
      }
    }
    
    // Every rat spawns at the chosen junk's position. No rats appear if no JunkActorGeneric was
    // drawn.
    if (rand!=null) {
      float xPos;
      float yPos;
      RatCreature rat;
      for (int i = 0; i < amount; i++) {
        rat = Pools.obtain(RatCreature.class);
        xPos = rand.getPositionX();
        yPos = rand.getPositionY();
        rat.setup(world, xPos, yPos, 1, 1, 0.05f, 0.01f);
        world.addActor(rat);
      }
    }
  }
  /**
   * Every rat is placed at the same point above the goal, at the player's x.
   */
  public void dropPileOfRats(int amount) {
    int i;
    float originX = world.player.getPositionX();
    float x = originX;
    float y = world.tracker.goalHeight + Constants.DROP_ABOVEGOAL_HEIGHT;
    for (i = 0; i < amount; i++) {
      makeRat(x, y);
    }
  }


  //============================================================================================
  //Make Actors
  //============================================================================================
  public void makeDroppingJunk(DropObjectType dropJunk) {
    JunkActor junk;
    float xPosition, yPosition;
    junk = Pools.obtain(dropJunk.junkType.junkClass);

    // Example: player speed x of 4 puts the pot 0.2 ahead of the player, four player heights above
    // the player's corner.
    if (dropJunk.junkType==JunkType.FLOWER_POT) {
      //Drop front-and-center
      xPosition = world.player.getPositionX() + world.player.getSpeedX()*0.05f;
      yPosition = world.player.getCornerPointY() + world.player.getHeight()*4;

    }else{
      //Normal drop anywhere
      xPosition = MathUtils.random(world.boundaries.x+0.5f, world.boundaries.x+world.boundaries.width-0.5f);
      yPosition = MathUtils.random(world.player.getPositionY()+9, world.tracker.goalHeight +5);
    }
    junk.setup(world, xPosition, yPosition, dropJunk.widthTiles, dropJunk.heightTiles);

    // Every girder drop also spawns 5 to 10 rubble effects at its spawn point.
    if (dropJunk.junkType==JunkType.GIRDER) {
      GameSession.getRenderer().makeRubbleEffects(xPosition, yPosition, Constants.RUBBLE_AREA, Color.WHITE, 
                                                  MathUtils.random(5,10),true, true, Constants.GRAVITY_GIRDER_RUBBLE);
    }
  }



  private void makeJunkAtPosition(int tilesWide, int tilesHigh, boolean rotates, float xPos, float yPos,
                                  JunkType type) {
    JunkActor createdJunk = Pools.obtain(type.junkClass);
    createdJunk.setup(world,xPos,yPos,tilesWide,tilesHigh);
  }
  /**
   * Only CAT and RAT spawn anything; any other creature type is ignored.
   */
  private void makeCreatureAtPosition(float xPos, float yPos, CreatureType type) {
    switch(type) {
    case CAT:
      makeCat(xPos,yPos);
      break;
    case RAT:
      makeRat(xPos,yPos);
      break;
    }
  }


  public CatCreature makeJynx(float x, float y) {
    CatCreature jynx;
    jynx = Pools.obtain(CatCreature.class);
    jynx.setup(world, x, y, 1, 1, 0.0f, 0.0f, true);
    return jynx;
  }
  public CatCreature makeCat(float x, float y) {
    CatCreature cat;
    // Gives 99% an ordinary cat and 1% a jynx, the setup with true as its last argument.
    if (MathUtils.randomBoolean(0.99f)) {
      cat = Pools.obtain(CatCreature.class);
      cat.setup(world, x, y, 1, 1, 0.0f, 0.0f, false);
    }else{
      cat = makeJynx(x, y);
    }
    return cat;
  }
  public RatCreature makeRat(float x, float y) {
    RatCreature rat;
    rat = Pools.obtain(RatCreature.class);
    rat.setup(world, x, y, 1, 1, 0.0f, 0.0f);
    return rat;
  }
  public JunkActorMicrowave makeMicrowave(float x, float y) {
    JunkActorMicrowave bomb;
    bomb = Pools.obtain(JunkActorMicrowave.class);
    bomb.setup(world, x, y, JunkType.MICROWAVE.tilesWide, JunkType.MICROWAVE.tilesHigh);
    return bomb;
  }
  public JunkActorTrophy makeTrophy(float x, float y) {
    JunkActorTrophy trophy;
    trophy = Pools.obtain(JunkActorTrophy.class);
    trophy.setup(world, x, y, JunkType.TROPHY.tilesWide, JunkType.TROPHY.tilesHigh);
    return trophy;
  }
  public JunkActorFlowerpot dropFlowerPot(float x, float y) {
    JunkActorFlowerpot flowerPot;
    flowerPot = Pools.obtain(JunkActorFlowerpot.class);
    flowerPot.setup(world, x, y, JunkType.FLOWER_POT.tilesWide, JunkType.FLOWER_POT.tilesHigh);
    return flowerPot;
  }



  @Override
  public boolean isRepeating() {
    return true;
  }

  @Override
  public float getAbsoluteTime() {
    return absoluteTime;
  }

  @Override
  public void setAbsoluteTime(float t) {
    absoluteTime = t;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setCancelled(boolean cancel) {
    cancelled = cancel;
  }
  
  @Override
  public float getTimeInterval() {
    return timeInterval;
  }

  @Override
  public Timeable getNextTask() {
    return null;
  }

  public void setTimeInterval(float t) {
    timeInterval = t;
  }
  
  /**
   * Lowers the interval by DROPSPEED_STATIC but never below DROPSPEED_MIN. It only returns the
   * value; setDropRate applies it.
   */
  public float calculateDropRateIncrease(float current) {
    return Math.max(current-Constants.DROPSPEED_STATIC, Constants.DROPSPEED_MIN);
  }

  public void setDropRate(float newRate) {
    timeInterval = newRate;
  }
  
  /**
   * While off, run() skips timed drops, but piles, make… calls and queued jobs still spawn.
   */
  public void toggleJunkFalling() {
    junkFalling=! junkFalling;
  }

  public void addJob(AddActorJob job) {
    actorsToAdd.add(job);
  }

  public boolean isJunkFalling() {
    return junkFalling;
  }
  
}
