/*
 * Moves and draws one pooled, animated sprite effect, such as dust, coins or stun stars. setup
 * picks the sprite and sets the start position, velocity and lifetime. Each update() either pins
 * the effect to a followed actor or moves it by velocity, capped gravity and spin. draw() renders
 * the animator's current frame, tinted and rotated, at that position. After reset() the type is
 * null, so isExpired() reports the effect as finished until setup is called again.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.lanlaLin.graphics.Animator;
import com.lanlaLin.graphics.Frame;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.actors.AnimatedActor;
import com.lanlaLin.hoardLord.actors.WorldActor;
import com.lanlaLin.utils.MathTool;

public class AnimatedEffect implements Pool.Poolable{

  public enum FollowType {ABOVE,BELOW,followtype,CENTERED,}


  /**
   * Each constant holds one or more atlas names. getGraphicsName picks one of them at random on
   * every call, so COIN can show any of its four sprites and DUST any of its three.
   */
  public enum VisualEffectType implements AnimatedActor {
    ELECTRICITY("electricity"),
    COIN("coingh","coingv","coinsh","coinsv"),
    VALUABLE("diamond","goldbar"),
    DUST("dust1","dust2","dust3"),
    EXPLOSION("explosion"),
    JUMPBURST("jumpburst"),
    STUNSTARS("stunnedstars"),
    STUNSTARSSMALL("stunnedstarssmall"),
    FUR("furwhite");

    private final Array<String> graphicsName = new Array<String>();

    VisualEffectType(String ... names) {
      graphicsName.addAll(names);
    }

    @Override
    public String getGraphicsName() {
      return graphicsName.random();
    }
}

  private Color color = new Color();
  /**
   * Its state time is advanced in update(). Its current frame is read by the size getters, by
   * update() for centring and by draw().
   */
  Animator animator = new Animator();
  public float xPosition = -1f, yPosition = -1f,
               xVelocity = 0, yVelocity = 0,
               xGravity = 0, yGravity = Constants.GRAVITY,
               rotation = 0, rotSpeed = 0;

  private float liveTime = 0;
  private float timeLimit = 0;
  public boolean hasGravity=false,following = false;
  public WorldActor targetActor = null;
  private FollowType followtype;
  VisualEffectType type;

  public void setColor(Color c) {
    color.set(c);
  }
  public Color getColor() {
    return color;
  }

  /**
   * Returns the packed atlas width times GRAPHICS_SCALE, or 0 when there is no animator or no
   * region. This is the packed size, not the region size that update() and draw() use, so the two
   * can differ for trimmed atlas regions.
   */
  public float getCurrentFrameWidth() {
    if (animator!=null) {
      TextureAtlas.AtlasRegion r = animator.getCurrentFrame(1).getRegion();
      if (r!=null) {
        return (r.packedWidth) * Constants.GRAPHICS_SCALE;
      }else{
        return 0;
      }
    }else{
      return 0;
    }
  }
  public float getCurrentFrameHeight() {
    if (animator!=null) {
      TextureAtlas.AtlasRegion r = animator.getCurrentFrame(1).getRegion();
      if (r!=null) {
        return (r.packedHeight) * Constants.GRAPHICS_SCALE;
      }else{
        return 0;
      }
    }else{
      return 0;
    }
  }

  public void randomizeAnimationFrame() {
    if (animator.getState()!=null) {
    }
  }

  /**
   * After reset() the type is null, so a pooled effect that has never been set up counts as
   * expired. With a lifetime of 0, the first update with a positive dt expires the effect.
   */
  public boolean isExpired() {
    return (liveTime > timeLimit) || type == null;
  }

  @Override
  public void reset() {
    unfollowActor();
    hasGravity=false;
    xGravity = 0;
    yGravity = Constants.GRAVITY;

    animator.reset();
    xPosition = -1f;
    yPosition = -1f;
    xVelocity =  0;
    yVelocity =  0;
    rotation =   0;
    liveTime =   0;
    timeLimit =  0;
    type = null;
  }

  /**
   * Gravity fields are left as they are here, so callers that want falling effects call
   * setGravityValues afterwards. Following is always cleared, so followActor must come after this
   * call.
   */
  public void setup(VisualEffectType type,Color color,
                    float lifeTime,
                    float xPos, float yPos,
                    float xVelo, float yVelo) {
    this.color.set(color);
    unfollowActor();
    rotSpeed=0;
    rotation=0;
    this.type = type;
    timeLimit = lifeTime;
    liveTime = 0;
    xPosition = xPos;
    yPosition = yPos;
    xVelocity = xVelo;
    yVelocity = yVelo;
    // A fresh random variant of the type's graphics is chosen on each setup.
    animator.setGraphics(type.getGraphicsName());
  }

  public void followActor(WorldActor actor, FollowType type) {
    followtype = type;
    following = true;
    targetActor = actor;
  }
  public void unfollowActor() {
    followtype = null;
    following = false;
    targetActor = null;
  }

  public Animator getAnimator() {
    return animator;
  }

  public void update(float dt) {
    animator.addStateTime(dt);
    liveTime+=dt;

    // A followed effect takes its position from the actor on every update. Velocity, gravity and
    // rotation are skipped while it follows.
    if (targetActor!=null) {
      xPosition=targetActor.getCornerPointX();
      yPosition=targetActor.getCornerPointY();
      Frame curTrailFrame = animator.getCurrentFrame(1);

      // Each case first subtracts half the frame size so the sprite is centred, then adds an
      // offset from the actor's corner. Example for ABOVE: corner (10,5), half width 1, height 2,
      // frame 32x32 with scale 0.02 gives a half frame of 0.32. So x = 10 - 0.32 + 1 = 10.68 and y
      // = 5 - 0.32 + 2.2 = 6.88.
      switch(followtype) {
        case ABOVE:
          if (curTrailFrame!=null) {
            TextureRegion t = curTrailFrame.getRegion();
            if (t!=null) {
              xPosition -= (t.getRegionWidth()/2f) * Constants.GRAPHICS_SCALE;
              yPosition -= (t.getRegionHeight()/2f) * Constants.GRAPHICS_SCALE;
            }
          }

          xPosition+=targetActor.getHalfWidth();
          yPosition+=targetActor.getHeight()*1.1f;
          break;
        case BELOW:
          if (curTrailFrame!=null) {
            TextureRegion t = curTrailFrame.getRegion();
            if (t!=null) {
              xPosition -= (t.getRegionWidth()/2f) * Constants.GRAPHICS_SCALE;
              yPosition -= (t.getRegionHeight()/2f) * Constants.GRAPHICS_SCALE;
            }
          }
          xPosition+=targetActor.getHalfWidth();
          break;
        case CENTERED:
          //center the image on the position
          if (curTrailFrame!=null) {
            TextureRegion t = curTrailFrame.getRegion();
            if (t!=null) {
              xPosition -= (t.getRegionWidth()/2f) * Constants.GRAPHICS_SCALE;
              yPosition -= (t.getRegionHeight()/2f) * Constants.GRAPHICS_SCALE;
            }
          }
          xPosition+=targetActor.getHalfWidth();
          yPosition+=targetActor.getHalfHeight()*1.5f;
          break;
      }
    }else{
      // Gravity is applied only while the vertical speed is above -9.65. Once the effect falls
      // that fast, both velocity components stop changing, which caps the fall speed.
      if (hasGravity && yVelocity>-9.65f) {
        xVelocity+=xGravity*dt;
        yVelocity+=yGravity*dt;
      }


      xPosition+=xVelocity*dt;
      yPosition+=yVelocity*dt;

      if (rotSpeed!=0) {
        // The spin angle is kept wrapped by clampDegrees, so it does not grow without bound over a
        // long life.
        rotation = MathTool.clampDegrees(rotation+rotSpeed*dt);
      }
    }

  }

  public void setGravityValues(float xGrav, float yGrav, boolean hasGrav) {
    xGravity = xGrav;
    yGravity = yGrav;
    hasGravity = hasGrav;
  }

  /**
   * The scale comes from the caller, not from GRAPHICS_SCALE. The origin is half the scaled size,
   * so rotation turns the sprite about its centre, while xPosition and yPosition are its
   * bottom-left corner.
   */
  public void draw(SpriteBatch batch, float scale) {
    Frame effectFrame = animator.getCurrentFrame(1);
    if (effectFrame!=null) {
      float scaledWidth = effectFrame.getRegion().getRegionWidth()*scale;
      float scaledHeight = effectFrame.getRegion().getRegionHeight()*scale;

      // The batch's previous tint is saved and restored, so this effect's color does not carry
      // over to later draws in the same batch.
      float prevColor = batch.getPackedColor();
      batch.setColor(color);
      batch.draw(effectFrame.getRegion(),
                 xPosition,
                 yPosition,
                 scaledWidth/2,
                 scaledHeight/2,
                 scaledWidth,
                 scaledHeight,
                 1, 1,
                 rotation);
      batch.setPackedColor(prevColor);
    }
  }

}
