package com.lanlaLin.hoardLord.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.ScreenType;
import com.lanlaLin.hoardLord.actors.CreatureActor;
import com.lanlaLin.hoardLord.graphics.HoardWorldRenderer;
import com.lanlaLin.hoardLord.world.HoardWorld;

import java.util.HashMap;

/**
 * Turns libGDX key and touch events into start/end command calls. Keyboard and touch keep separate
 * flags so that releasing one source never cancels a move or jump held by the other.
 */
public class TouchKBInput extends InputCommandSender {
    public static final int MOVE_LEFT = -1;
    public static final int MOVE_NONE = 0;
    public static final int MOVE_RIGHT = 1;
    /**
     * Marker value written to the stick center when the move finger lifts. It lies far outside any
     * screen coordinate.
     */
    private static final int NOSTICK = -999;
    private OrthographicCamera stageCamera;
    /** Holds all keyboard buttons being currently held down (key=int code for button, value = game time the key was pressed.) */
    private HashMap<Integer, Double> heldKeys = new HashMap<Integer, Double>();
    // Keyboard Controls
    /** The keycode for moving the player to the right. */
    private int rightKey = InputCommandConfig.commandMap.get(Command.MOVE_RIGHT);
    /** The keycode for moving the player to the left. */
    private int leftKey = InputCommandConfig.commandMap.get(Command.MOVE_LEFT);
    /** The keycode for the jump command. */
    private int jumpKey = InputCommandConfig.commandMap.get(Command.JUMP);
    /** The keycode for toggling debug mode. */
    private int debugKey = InputCommandConfig.commandMap.get(Command.DEBUG_MODE);
    /** The keycode for toggling auto-pilot. */
    private int autoPilotKey = InputCommandConfig.commandMap.get(Command.AUTOPILOT);
    /** The keycode for exiting. */
    private int exitKey = InputCommandConfig.commandMap.get(Command.EXIT);
    /** Flag for moving right (triggered by a key press.) */
    private boolean movingRightKB = false;
    /** Flag for moving left (Triggered by key press). */
    private boolean movingLeftKB = false;
    /** Flag for jumping (triggered by key press). */
    private boolean jumpingKB = false;
    /** Flag for jumping (triggered by a touch). */
    private boolean jumpingTouch = false;
    /** The X location (in screen pixels) of the jump finger. */
    private float jumpTouchX = 0;
    /** The Y location (in screen pixels) of the jump finger. */
    private float jumpTouchY = 0;
    /** Number of touches currently down. */
    int touchCount = 0;
    /** Number of touches in the Move zone. */
    int moveTouchCount = 0;
    /** Number of touches in the Jump zone. */
    int jumpTouchCount = 0;
    /** X screen coordinates for the center of the move-stick (used to determine which way to move the player). */
    private float moveStickCenterX = 0;
    /** Y screen coordinates for the center of the move-stick. */
    private float moveStickCenterY = 0;
    /** If the move stick is being used it is true, default is false. */
    private boolean usingMoveStick = false;
    /** Threshold for how much screen movement can happen without moving the player left or right. */
    private float movementDeadZone = 0;
    /** Flag for moving right (triggered by a touch). */
    private boolean movingRightTouch = false;
    /** Flag for moving left (Triggered by a touch). */
    private boolean movingLeftTouch = false;
    /** The touch pointer for the movement stick. */
    private int movePointer = -1;
    /** The touch pointer for the jump button. */
    private int jumpPointer = -1;
    /** Flag that swaps the move and jump areas of the screen. */
    public boolean leftHanded = false;
    /** X position where the move area begins. */
    private float moveStartPosX = 0;
    /** X position where the move area ends. */
    private float moveEndPosX = 0;
    /** X position where the jump area begins. */
    private float jumpStartPosX = 0;
    /** X position where the jump area ends. */
    private float jumpEndPosX = 0;
    /** Flag that indicates that key presses and touches (and their associated commands) are ignored i.e. return false immediately. */
    private boolean disabled = false;

    
    /**
     * The dead zone is raised to at least 2 pixels. A value of 0 would make any one-pixel jitter
     * flip the direction.
     */
    public TouchKBInput(float movementDeadZone) {
        leftHanded = InputCommandConfig.leftHanded;
        this.movementDeadZone = Math.max(2.0f, movementDeadZone);
        setScreenBoundaries();
        // Make sure that we start out in the disabled state, it will be turned on later
        setDisabled(true);       
    }
    
    /**
     * Boundaries are recomputed only when the handedness actually changes.
     */
    public void setLeftHanded(boolean leftHanded) {
        
        if (this.leftHanded != leftHanded) {
            this.leftHanded = leftHanded;
            // Swap the movement and jump boundaries
            setScreenBoundaries();
        }
    }
    
    /**
     * Each area is widened by one pixel on both sides because isMove and isJump use strict
     * comparisons. For example, on an 800-pixel-wide right-handed screen, move is (-1, 401) and
     * jump is (399, 801). A touch at x=400 falls in both areas, and touchDown gives it to move
     * because move is checked first. Call this again if the screen width changes.
     */
    public void setScreenBoundaries() {
        // Calculate screen width
        float halfScreenWidth = Gdx.graphics.getWidth() / 2.0f;
        moveStartPosX = (leftHanded ? halfScreenWidth : 0) - 1.0f;
        moveEndPosX = (leftHanded ? Gdx.graphics.getWidth() : halfScreenWidth) + 1.0f;
        jumpStartPosX = (leftHanded ? 0 : halfScreenWidth) - 1.0f;
        jumpEndPosX = (leftHanded ? halfScreenWidth : Gdx.graphics.getWidth()) + 1.0f;
        Gdx.app.debug("HoardLord", "Move Boundaries: " + moveStartPosX + " - " + moveEndPosX);
        Gdx.app.debug("HoardLord", "Jump Boundaries: " + jumpStartPosX + " - " + jumpEndPosX);
    }
    /**
     * Returns the current player movement as an integer. Along with the associated direction constants defined in this class this method can be used to determine
     * which way the player is moving.
     * @return The current movement direction of the player. Will be one of the direction constants defined in this class.
     * @see TouchKBInput#MOVE_LEFT
     * @see TouchKBInput#MOVE_NONE
     * @see TouchKBInput#MOVE_RIGHT
     */
    public int getMovementDirection() {
        // Right wins when both directions are flagged at once, for example keyboard left together
        // with touch right.
        return(movingRightKB || movingRightTouch ? MOVE_RIGHT : (movingLeftKB || movingLeftTouch ? MOVE_LEFT : MOVE_NONE));
    }
    
    public boolean isUsingTouchMove() {
        return(usingMoveStick);
    }
    
    public boolean isJumping() {
        return(jumpingKB || jumpingTouch);
    }
    
    public boolean isJumpingTouch() {
        return(jumpingTouch);
    }
    
    public float getJumpTouchX() {
        return(jumpTouchX);
    }
    
    public float getJumpTouchY() {
        return(jumpTouchY);
    }
    
    @Override
    public boolean keyDown(int keycode) {
        // Empty call (check the disabled flag) and return false
        if (disabled) {
            return(false);
        }
       
        boolean consumed = false; // Default is to not consume this key, simply hand it along to any other InputProcessors.
        // Records the screen time at which the key was pressed. The entry is removed on keyUp.
        heldKeys.put(keycode, GameSession.getGame().getScreen().getTotalScreenTime());
        
        if (keycode == rightKey) {
            // The opposite keyboard direction is ended first, so that pressing right while left is
            // held switches direction instead of stacking both.
            endMoveLeftKB();
            startCommand(Command.MOVE_RIGHT);
            movingRightKB = true;
            consumed = true;
        } else if (keycode == leftKey) {
            endMoveRightKB();
            startCommand(Command.MOVE_LEFT);
            movingLeftKB = true;
            consumed =    true;
        } else if (keycode == jumpKey) {
            startCommand(Command.JUMP);
            jumpingKB = true;
            consumed =    true;
        } else if (keycode == debugKey) {
            startCommand(Command.DEBUG_MODE);
            consumed = true;
        } else if (keycode == autoPilotKey) {
            startCommand(Command.AUTOPILOT);
            consumed = true;
        }
           
        
        return(consumed);
    }

    @Override
    public boolean keyUp(int keycode) {
        // Empty call (check the disabled flag) and return false
        if (disabled) {
            return(false);
        }
        
        boolean consumed = false;       
        
        // The entry is removed even for unbound keys.
        heldKeys.remove(keycode);

        if (keycode == rightKey) {
            // Returns false when this direction was already ended by pressing the opposite key, so
            // the key-up passes on to other processors.
            consumed = endMoveRightKB();
        } else if (keycode == leftKey) {
            consumed = endMoveLeftKB();
        } else if (keycode == jumpKey) {
            consumed = endJumpKB();
        } else if (keycode == debugKey) {
            endCommand(Command.DEBUG_MODE);
            consumed = true;
        } else if (keycode == autoPilotKey) {
            endCommand(Command.AUTOPILOT);
            consumed = true;
        } else if (keycode == exitKey) {
            GameSession.getGameplayScreen().setExiting(true);
            consumed = true;
        }
        
        return(consumed);
    }
    
   private boolean endMoveRightKB() {
       boolean consumed = false;
       if (movingRightKB) {
           endCommand(Command.MOVE_RIGHT);
           consumed = true;
           movingRightKB = false;
       }
       return(consumed);
   }
   
   private boolean endMoveLeftKB() {
       boolean consumed = false;
       if (movingLeftKB) {
           endCommand(Command.MOVE_LEFT);
           consumed = true;
           movingLeftKB = false;
       }
       return(consumed);
   }
   
   private boolean endJumpKB() {
       boolean consumed = false;
       if (jumpingKB) {
           endCommand(Command.JUMP);
           consumed     = true;
           jumpingKB        = false;
       }

       return(consumed);
   }
   
   /**
    * The bounds are exclusive. See setScreenBoundaries for the one-pixel overlap.
    */
   private boolean isMove(float screenX) {
       return(screenX > moveStartPosX && screenX < moveEndPosX);
   }
   
   private boolean isJump(float screenX) {
       return(screenX > jumpStartPosX && screenX < jumpEndPosX);
   }

   /**
    * Called any time the screen is touched. Only the first two pointers are handled: a touch in the move area
    * engages the move-stick (centered where the finger landed), and a touch in the jump area starts a jump
    * with the touch location as the jump point.
    */
   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
       Gdx.app.log("TouchDown", String.format("(%s, %s) Pointer=%s", screenX, screenY, pointer));
       // Empty call (check the disabled flag) and return false
       if (disabled || pointer > 1) {
           return(false);
       }
       
       boolean consumed = false;
       // The count goes up even when the touch lands in neither area, because touchUp decrements
       // for every pointer 0 or 1.
       touchCount++;

       if (isMove(screenX)) {
           consumed = touchMoveStickDown(screenX, screenY, pointer, button);           
       } else if (isJump(screenX)) {
           consumed = touchJumpButtonDown(screenX, screenY, pointer, button);
       }
       return(consumed);
       
   }

/**
 * Starts the jump command only once while a jump touch is already active. A second press returns
 * false.
 */
public boolean startJumpingTouch() {
        boolean consumed = false;
        if (!jumpingTouch) {
            jumpingTouch = true;
            startCommand(Command.JUMP);
            consumed = true;
        }
        return(consumed);
}

public boolean touchJumpButtonDown(float screenX, float screenY, int pointer, int button) {
        boolean consumed = startJumpingTouch();
        
        // The pointer and location are taken only when a new jump began, so a second finger cannot
        // steal the jump.
        if (consumed) {
            jumpPointer = pointer;
            jumpTouchX = screenX;
            jumpTouchY = screenY;
        }
        
        return(consumed);
}

public boolean touchMoveStickDown(float screenX, float screenY, int pointer, int button) {
		boolean consumed = false;
	
		// Only the first finger in the move area becomes the stick. Later fingers there are not
		// consumed.
		if (moveTouchCount == 0) {        
		    moveTouchCount++;
		    // The center is kept 64 pixels inside the move area and the screen height, so the
		    // stick stays fully on screen.
		    moveStickCenterX = MathUtils.clamp(screenX, moveStartPosX + 64.0f, moveEndPosX - 64.0f);
		    moveStickCenterY = MathUtils.clamp(screenY, 64.0f, Gdx.graphics.getHeight() - 64.0f);
		    usingMoveStick = true;
		    consumed = true;
		    movePointer = pointer;
		}
		
		return(consumed);
}

    /**
     * Handles drags of the first two pointers. In the move area, the move-stick finger moves the player right or left once it leaves
     * the dead zone around the stick center, and the center follows the finger when it is dragged far enough. Inside the dead zone,
     * movement stops unless the finger is near the edge of the move area.
     * <p>
     * In the jump area, the jump finger moves the jump point along with it.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Empty call and return false
        if (pointer > 1) {
            return(false);
        }
        boolean consumed = false;
        if (isMove(screenX)) { // Player is touching the move zone.
	        if (usingMoveStick && pointer == movePointer) {
                // The vertical position just follows the finger. Only the horizontal distance
                // steers movement.
                moveStickCenterY = MathUtils.clamp((float)screenY, 64.0f, Gdx.graphics.getHeight() - 64.0f);
                // Calculate the distance between the current touch point and the stick center
                float distance = Math.abs(screenX - moveStickCenterX);
        		if (screenX > moveStickCenterX + movementDeadZone) {
        			consumed = moveRight();
        			// Pull the stick center toward the finger once it is dragged far beyond the dead zone.
        			if (distance > movementDeadZone * 2) {
        			    moveStickCenterX = MathUtils.clamp((moveStickCenterX + (distance / 2.0f)), moveStartPosX + 64.0f, moveEndPosX - 64.0f);
        			}
        		} else if (screenX < moveStickCenterX - movementDeadZone) {
        			consumed = moveLeft();
        			if (distance > movementDeadZone * 2) {
        			    moveStickCenterX = MathUtils.clamp((moveStickCenterX - (distance / 2.0f)), moveStartPosX + 64.0f, moveEndPosX - 64.0f);
        			}
        		} else { // Inside the dead zone
        		    // A finger pinned against the edge of the move area keeps moving even when the
        		    // center has caught up to it.
        		    if (screenX < moveStartPosX + 64.0f) { // Near the left edge of the move area
        		        consumed = moveLeft();
        		    } else if (screenX > moveEndPosX - 64.0f) {
                        consumed = moveRight();
        		    } else {
        		        // Movement stops but the pointer and stick are kept, so dragging out of
        		        // the dead zone again resumes.
        		        consumed = endMoveTouch(false);
        		    }
            	}
	        }
        } else if (isJump(screenX)) { // Player is touching the jump zone.
            if (jumpingTouch && pointer == jumpPointer) {
                // Adding the difference to the current value simply sets it to the finger position
                // before clamping.
                jumpTouchX = MathUtils.clamp(jumpTouchX + (screenX - jumpTouchX), jumpStartPosX + 64.0f, jumpEndPosX - 64.0f);
                jumpTouchY = MathUtils.clamp(jumpTouchY + (screenY - jumpTouchY), 64.0f, Gdx.graphics.getHeight() - 64.0f);
            }
        }
        return(consumed);
    }

  
    /**
     * Starts right before ending left, so the two touch flags are never both set once this
     * returns.
     */
    private boolean moveRight() {
    	boolean consumed = false;
	    if (!movingRightTouch) {
	    	movingRightTouch = true;
	        startCommand(Command.MOVE_RIGHT);
	        consumed = true;
	    }
	    if (movingLeftTouch) {
	    	movingLeftTouch = false;
	        endCommand(Command.MOVE_LEFT);
	        consumed = true;
	    }
	    return(consumed);
	    
    }

    private boolean moveLeft() {
	    boolean consumed = false;
	    if (!movingLeftTouch) {
	    	movingLeftTouch = true;
	        startCommand(Command.MOVE_LEFT);
	        consumed = true;
	    }
	    if (movingRightTouch) {
	    	movingRightTouch = false;
	        endCommand(Command.MOVE_RIGHT);
	        consumed = true;
	    }
	    return(consumed);
    }

    /**
     * With clearPointer false, only the movement stops. With true, the stick itself is also
     * released.
     */
    public boolean endMoveTouch(boolean clearPointer) {
    	boolean consumed = false;
	    if (movingRightTouch) {
	    	movingRightTouch = false;
	        endCommand(Command.MOVE_RIGHT);
	        consumed = true;
	    }
	    if (movingLeftTouch) {
	    	movingLeftTouch = false;
	        endCommand(Command.MOVE_LEFT);
	        consumed = true;
	    }
	    
	    if (clearPointer) {
	    	movePointer = -1;
            usingMoveStick = false;	    	
	    }
	    moveTouchCount = 0;
	    return(consumed);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        boolean consumed = false;
        // Empty call and return false
        if (pointer > 1 || disabled) {
            return(false);
        }

        touchCount--;

        // The clamp to 0 guards against a down that was missed, for example one that happened
        // while disabled.
        if (touchCount < 1) { // No more fingers down, reset all the flags.
            touchCount = 0;
            if (usingMoveStick || movingRightTouch || movingLeftTouch || jumpingTouch || moveTouchCount > 0 || jumpTouchCount > 0) {
                // End both the move-stick and the jump-button
                consumed =  touchMoveStickUp(screenX, screenY, pointer, button) | touchJumpButtonUp(screenX, screenY, pointer, button);
                moveTouchCount = 0;
                jumpTouchCount = 0;
            } else {
                // Nothing is active, just reset the pointers
                movePointer = -1;
                jumpPointer = -1;
                consumed = false;
            }
        } else if (pointer == movePointer) { // Then this was the original move-stick finger
            consumed = touchMoveStickUp(screenX, screenY, pointer, button);
        } else if (pointer == jumpPointer) { // Then the original jump-button finger
            consumed = touchJumpButtonUp(screenX, screenY, pointer, button);
        }

        return(consumed);
        
    }
    
public boolean endJumpingTouch() {
        
        boolean consumed = false;
        if (jumpingTouch) {
            jumpingTouch = false;        	
            endCommand(Command.JUMP);
            consumed     = true;
        }
        jumpTouchCount = 0;
        return(consumed);
        
}

/**
 * This always returns false, so jump releases are never reported as consumed.
 */
private boolean touchJumpButtonUp(int screenX, int screenY, int pointer, int button) {
        // 0 is the first touch of the current screen touch session, 1 is the second touch point, only ever 0 or 1
        if (pointer == jumpPointer) {
            if (jumpTouchCount > 0) {
                jumpTouchCount--;
            }
            endJumpingTouch();        		
    	}        
        
        return(false);
}

private boolean touchMoveStickUp(int screenX, int screenY, int pointer, int button) {
        boolean consumed = false;
        
    if (pointer == movePointer) {
        consumed = endMoveTouch(true);
        // The center is set to NOSTICK, which getMoveStickX/Y report as 0.
        moveStickCenterX = NOSTICK;
        moveStickCenterY = NOSTICK;
        usingMoveStick   = false;
        movingRightTouch = false;
        movingLeftTouch  = false;
    }
    
    return(consumed);
}
    
    public float getMoveStickX() {
        return(moveStickCenterX == NOSTICK ? 0 : moveStickCenterX);
    }
    
    public float getMoveStickY() {
        return(moveStickCenterY == NOSTICK ? 0 : moveStickCenterY);        
    }

    public float getDeadZoneSize() {
        return(movementDeadZone);
    }
    
    /**
     * Unlike the constructor, this does not apply the minimum of 2.
     */
    public void setDeadZoneSize(float deadZoneSize) {
        this.movementDeadZone = deadZoneSize;
    }

    @Override
    public boolean keyTyped(char charTyped) {
        // Always returns false, so typed characters still reach later processors.
        if (!disabled) {
            String character = Character.toString(charTyped).toLowerCase();
            boolean removeStatus = false;
            
            if ("r".equals(character)) {
                startCommand(Command.SPAWN_RAT);
                removeStatus = true;
            } else if ("c".equals(character)) {
                startCommand(Command.SPAWN_CAT);
                removeStatus = true;
            } else if ("o".equals(character)) {
                startCommand(Command.FLOOR_ANNOUNCE);
                removeStatus = true;
            } else if ("f".equals(character)) {
                startCommand(Command.SPAWN_BOMB);
                removeStatus = true;
            } else if ("v".equals(character)) {
                startCommand(Command.SPAWN_ANVIL);
                removeStatus = true;
            } else if ("t".equals(character)) {
                startCommand(Command.GIVE_TROPHY);
                removeStatus = true;
            } else if ("b".equals(character)) {
                startCommand(Command.TEXT_BUBBLE);
            } else if ("e".equals(character)) {
                startCommand(Command.GIVE_TRAMPLOLINE);
                removeStatus = true;
            } else if ("j".equals(character)) {
                startCommand(Command.STOP_JUNKFALL);
                removeStatus = true;
            } else if ("k".equals(character)) {
                HoardWorld world = GameSession.getGameplayScreen().world;
                for (CreatureActor cat : world.cats) {
                    cat.destroyWithAnnounce(Constants.DESTRUCT_DELAY);
                }
                for (CreatureActor rat : world.rats) {
                    rat.destroyWithAnnounce(Constants.DESTRUCT_DELAY);
                }
                removeStatus = true;
            } else if ("p".equals(character)) {
                startCommand(Command.SPAWN_CANOE);
                removeStatus = true;
            } else if ("g".equals(character)) {
                HoardWorldRenderer renderer = GameSession.getRenderer();
                renderer.setDrawGrid(!renderer.getDrawGrid());
                removeStatus = false;
            } else if (",".equals(character)) {
                OrthographicCamera camera = GameSession.getRenderer().getWorldCamera();
                float zoom = camera.zoom;
                camera.zoom = Math.min(Constants.CAMERA_MAX_ZOOM, (zoom + Constants.CAMERA_ZOOM_RATE));
            } else if (".".equals(character)) {
                OrthographicCamera camera = GameSession.getRenderer().getWorldCamera();
                float zoom = camera.zoom;
                camera.zoom = Math.max(Constants.CAMERA_MIN_ZOOM, (zoom - Constants.CAMERA_ZOOM_RATE));
            } else if ("h".equals(character)) {
                startCommand(Command.GIVE_FIREEXTINGUISHER);
                removeStatus = true;  
            } else if ("q".equals(character)) {
                startCommand(Command.SPAWN_CATCAGE);
                removeStatus = true;
            } else if ("u".equals(character)) {
                HoardWorldRenderer renderer = GameSession.getRenderer();
                renderer.setDrawUntrappedLine(!renderer.isDrawUntrappedLine());
                removeStatus = false;
            } else if ("l".equals(character)) {
                removeStatus = false;
                GameSession.getGame().setScreen(ScreenType.GAMEOVER, false);
            }
            
            // Cheat keys invalidate the score
            if (removeStatus) {
                // Any flagged cheat key overwrites the score with a large negative value.
                GameSession.getGameplayScreen().world.tracker.score = -999999;
            }
            
        }
        return false;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * On disable, every active keyboard and touch command is ended so none stays stuck on.
     * Enabling does not restore them.
     */
    public void setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            if (disabled) {
                endMoveRightKB();
                endMoveLeftKB();
                endJumpKB();
                endMoveTouch(true);
                endJumpingTouch();
            }
        }
    }

}
