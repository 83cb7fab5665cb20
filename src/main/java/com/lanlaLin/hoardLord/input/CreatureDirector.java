package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.actors.CatCreature;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.actors.CreatureType;
import com.lanlaLin.hoardLord.actors.ai.CreatureAI;
import com.lanlaLin.hoardLord.world.HoardWorld;
import com.lanlaLin.hoardLord.world.LoudSound;

//Directs creatures using an automated system
//Communicates princepally with the creature AI.
public class CreatureDirector {
    HoardWorld world;
    public boolean createRats = true;

    float time = 0; //time since update.
    float updateTime = 0.4f;//time to update AI
    
    // list of sounds that made loud noises recently, used for modifying creature AI
    private DelayedRemovalArray<LoudSound> loudSounds = new DelayedRemovalArray<LoudSound>();
    
    float minAddCreatureTime = 5; //minimum time before spawning more of the same creature.
    float lastAddCreatureTime = 0;
    public CreatureDirector(HoardWorld world){
        this.world = world;
        
    }
    //Checks if the creature should flee some sound.
    private boolean checkCreatureFleeSound(CreatureActor creature){
        
        // Sounds are compared by distance divided by volume, so a sound at distance 8 with volume
        // 2 counts as 4 and is within the limit of 6.
        float closest = 9999f;
        float actualMin = 6f;
        boolean foundSound = false;
        
        //creatures that like the player may not run from loud sounds.
        if (creature.isPlayerFriend()){
            // Chance of ignoring the sound is playerLove minus soundFear; at zero or below this
            // branch never returns early.
            if (MathUtils.randomBoolean(creature.ai.playerLove - creature.ai.soundFear)){
                return false;
            }
        }
        
        for (LoudSound s : loudSounds){
            float invVolume = 1f/ s.volume;
            float dist = s.getDistanceTo(creature)*invVolume;
             if (dist < actualMin && dist < closest){
                 foundSound = true;
                 closest = dist;
                 // Every sound closer than the last one found overwrites the flee target, so the
                 // nearest qualifying sound ends up as the target.
                 creature.ai.setFleeTarget(s);
                 creature.ai.setState(CreatureAI.AIState.FLEE);
                 creature.setPlayerFriend(false);
                 creature.ai.run();
                 
             }
        }
        return foundSound;
    }
    //interval update of AI
    public void update(float delta){
        time += delta;
        
        boolean disableSeeking = false;
        boolean disableFleeing = false;
        // AI is reevaluated only every updateTime seconds of accumulated delta, not every frame.
        if (time > updateTime){
            
            //TODO: these params should be more context dependent.
            float maxDiff = 3;//maximum difference in distance between prey and predators.
            float verticalDiffLimit = 0.5f; //maximum difference between vertical distance.
            
            //check if time to spawn creatures
            int rats = world.rats.size;
            int cats = world.cats.size;
            float worldTime = world.getWorldTime();
            
            if (rats < 1 && createRats){
                //if rats gone, try to add some more
                disableSeeking = true;
                // Spawn chance is ten percent per update, rising ten points per cat; with five
                // cats it is fifty percent, and respawns are spaced at least minAddCreatureTime
                // apart.
                if (worldTime - lastAddCreatureTime > minAddCreatureTime && MathUtils.randomBoolean(0.01f*Math.max(10,cats*10))){
                    world.bodyDropper.makeRandomRats(MathUtils.random(1, 3));
                    lastAddCreatureTime = worldTime;
                }

            }
            if (cats < 1 ){
                disableFleeing = true;
            }
            
            for (CatCreature cat : world.cats){
                CreatureActor target = null;
                float closest;
                float dist;
                if (cat.isEnabled() && !cat.isDelayedDestruction()){
                    
                    // A cat fleeing a sound skips all seeking logic this update.
                    if (checkCreatureFleeSound(cat)){
                        //If flee from sound, should we mess with the AI at all?
                    }else if (cat.ai.getState() == CreatureAI.AIState.SEEK || !(cat.ai.stateTime < 1)){
                        //Only update if the cat hasn't been freshly made an enemy of something.
                        if (cat.isPlayerFriend()){
                            //if cat loves player, forget the rats and follow player.
                            cat.ai.seekTarget = world.player;
                            cat.ai.setState(CreatureAI.AIState.SEEK);
                            // A player friend keeps following for at least two seconds of state
                            // time, then only hunts rats if the playerLove roll fails.
                            if ( cat.ai.stateTime < 2||MathUtils.randomBoolean(cat.ai.playerLove)){
                                continue;
                            }
                        }else if (cat.isGrabbed()){
                            cat.cancelAllRepeatCommands();
                            // Holding a cat raises its playerLove by half the elapsed update time.
                            cat.ai.playerLove += time*0.5f;
                            continue;
                        }
                        if (disableSeeking){
                            //if seeking is not allowed, set cat to wander.
                            cat.ai.setState(CreatureAI.AIState.WANDER);
                            cat.ai.seekTarget = null;
                            continue;
                        }
                        
                        //Get nearest rat
                        closest = maxDiff;
                        for (CreatureActor rat : world.rats){
                            // The rat list may hold other creature types, and disabled or dying
                            // rats are never targets.
                            if (rat.creatureType != CreatureType.RAT || !rat.isEnabled() || rat.isDelayedDestruction()){
                                continue;
                            }
                            float yDifference = cat.getPositionY() - rat.getPositionY();
                            if (yDifference > verticalDiffLimit){
                                //if this rat is well below the cat (> 0.5 meters), ignore it.
                                continue;
                            }
                            dist = rat.getDistanceTo(cat);
                           
                            //add vertical traversal difficulty. will make cat prefer rats that aren't far above them.
                            if (yDifference < 0){
                                // Rats above the cat get their height gap added, so a rat 1 meter
                                // up at distance 2 scores 3.
                                dist -= yDifference;
                            }
                            
                            //check if this rat is closer than others, within a certain range.
                            if (dist < closest && closest - dist > 0.5f){
                                closest = dist;
                                target = rat;
                            }
                        }
                        // Since closest starts at maxDiff (3), the check against 6 never triggers
                        // here; a null target is what sends the cat wandering.
                        if (closest > 6 || target == null){
                            //if no rat is close enough, the cat gives up.
                            cat.ai.setState(CreatureAI.AIState.WANDER);
                            cat.ai.seekTarget = null;
                        }else{
                            //if cat is close to a rat, then make it their target and take action.
                            cat.ai.seekTarget = target;
                            cat.ai.setState(CreatureAI.AIState.SEEK);
                            // The chosen rat is forced to flee this cat at once, before the rat
                            // loop runs.
                            target.ai.fleeTarget = cat;
                            target.ai.setState(CreatureAI.AIState.FLEE);                            
                        }
                    }
                }
            }
            
        
            //update rat AI
            for ( CreatureActor rat : world.rats){
                CreatureActor target = null;
                float dist;
                float closest;
                
                if (checkCreatureFleeSound(rat)){
                    //If they are startled, should we mess with the AI at all?
                }else if (rat.isPlayerFriend()){
                    rat.ai.seekTarget = world.player;
                    rat.ai.setState(CreatureAI.AIState.SEEK);
                }else if (disableFleeing){
                    //if fleeing is not needed, set rat to wander.
                    rat.ai.setState(CreatureAI.AIState.WANDER);
                    rat.ai.fleeTarget = null;
                }else{
                    closest = maxDiff;
                    for (CreatureActor cat : world.cats){
                        dist = rat.getDistanceTo(cat);
                        // Only cats nearer than maxDiff and at least 0.25 closer than the previous
                        // best become the threat.
                        if (dist < closest && closest - dist > 0.25f){
                            closest = dist;
                            target = cat;
                        }
                    }
                    if (target != null){
                        //if rat is close to a cat, then flee from it.
                        rat.ai.fleeTarget = target;
                        rat.ai.setState(CreatureAI.AIState.FLEE);
                    }else{
                        rat.ai.setState(CreatureAI.AIState.WANDER);
                        rat.ai.fleeTarget = null;
                    }
                }
            }
            
            
            // Resetting here, after the loops, keeps the cat's playerLove gain based on the full
            // interval.
            time = 0;
            //update array of loudSounds heard.
            loudSounds.begin();
            for (LoudSound s : loudSounds){
                if (world.getWorldTime() - s.startTime > s.duration){
                    //dispose of sounds if they are not valid anymore.
                    Pools.free(s);
                    // Between begin and end the removal waits, so no sound is skipped.
                    loudSounds.removeValue(s, true);
                }
            }
            loudSounds.end();
            
        }
        
    }
    
    public void makeLoudSound(LoudSound sound){
        // Identity check keeps the same sound object from being listed twice.
        if (!loudSounds.contains(sound, true)){
            loudSounds.add(sound);
        }
    }
}
