#ifdef GL_ES
#define LOWP lowp
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#else
#define LOWP
#endif
varying LOWP vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_transition;
uniform float u_lightradius;
uniform vec2 u_resolution;
uniform vec4 u_lightpos;
uniform float u_dangerScale;

// Darkens everything away from the light (window pixels), more as the danger grows.
void main()
{
	vec4 color = v_color * texture2D(u_texture, v_texCoords);
	// keep the light on screen when the player leaves the view
	vec2 light = clamp(u_lightpos.xy / u_lightpos.w, vec2(0.0), u_resolution);
	float dist = clamp(length((gl_FragCoord.xy - light) / u_lightradius), 0.0, 1.0);
	float dark = 0.9 * dist * clamp(u_dangerScale, 0.0, 1.0) * u_transition;
	gl_FragColor = vec4(color.rgb * (1.0 - dark), color.a);
}
