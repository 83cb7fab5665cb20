/*
 * Each frame, projects world points to screen coordinates through the world camera and passes them
 * to the cone shader as uniforms. These are a light point above the goal height, the goal's top
 * edge, and the side walls pushed 0.25 units outward. It also eases a safety scale toward the
 * tracker's value.
 */
package com.lanlaLin.hoardLord.graphics;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.lanlaLin.hoardLord.Constants;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.GameplayScreen;
import com.lanlaLin.hoardLord.world.HoardWorld;

public class ConeShaderUpdater extends ShaderUpdater {

	float lastSafetyScale = 1;
	Vector3 tempVector = new Vector3();

	@Override
	public void updateShader(GameplayScreen screen, ShaderProgram shader,
			float delta) {

		HoardWorld world = screen.world;

		// Update coneUniforms: light position above the goal
		tempVector.set(world.boundaries.x + world.boundaries.width / 2f,
				world.tracker.goalHeight + Constants.SHADERLIGHT_VERTICAL, 1);

		// Project to screen coordinates
		GameSession.getRenderer().getWorldCamera().project(tempVector);

		shader.setUniformf("u_lightpos", tempVector.x, tempVector.y);

		// The top edge sits 1/64 of a unit above the goal height.
		tempVector.set(world.boundaries.x + world.boundaries.width / 2f,
				world.tracker.goalHeight + 1 / 64f, 1);
		
		// Now get new top edge
		GameSession.getRenderer().getWorldCamera().project(tempVector);

		shader.setUniformf("u_top_edge", tempVector.x, tempVector.y);

		// Only the projected x is sent, so the y used here does not matter.
		tempVector.set(world.boundaries.x - 0.25f, 0, 1);
		
		// Left wall in screen coordinates
		GameSession.getRenderer().getWorldCamera().project(tempVector);

		shader.setUniformf("u_x_wall_left", tempVector.x);

		tempVector.set(world.boundaries.x
				+ world.boundaries.width + 0.25f, 0, 1);
		
		// Right wall in screen coordinates
		GameSession.getRenderer().getWorldCamera().project(tempVector);

		shader.setUniformf("u_x_wall_right", tempVector.x);
		
		float safetyScale = world.tracker.getTrappedSafetyScale();
		// Moves a third of the way each call: starting at 1 with a target of 0 gives 0.67, then
		// about 0.44.
		safetyScale = Interpolation.linear.apply(lastSafetyScale, safetyScale, .33f);
		
		shader.setUniformf("u_safetyScale", safetyScale);
		
		lastSafetyScale = safetyScale;
	}

	@Override
	public void startShader() {
		// Starting or ending the shader resets the eased scale to 1, so a new run does not carry
		// over the last value.
		lastSafetyScale = 1f;
	}

	@Override
	public void endShader() {
		lastSafetyScale = 1f;
	}

}
