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
uniform vec2 u_lightpos;
uniform vec2 u_top_edge;
uniform float u_x_wall_left;
uniform float u_x_wall_right;
uniform float u_safetyScale;

// A cone of light shines from u_lightpos down through u_top_edge; between the walls and below
// the top edge everything outside the cone darkens as safety drops.
void main()
{
	vec4 color = v_color * texture2D(u_texture, v_texCoords);
	// the light's height over the top edge is the unit here, which keeps values small for mediump
	float height = max(u_lightpos.y - u_top_edge.y, 1.0);
	vec2 axis = normalize((u_top_edge - u_lightpos) / height);
	vec2 toFrag = (gl_FragCoord.xy - u_lightpos) / height;
	// cosine of the cone's half angle: at the top edge the cone spans half the room
	float halfWidth = 0.25 * (u_x_wall_right - u_x_wall_left) / height;
	float coneCos = inversesqrt(1.0 + halfWidth * halfWidth);
	float fragCos = dot(toFrag, axis) / max(length(toFrag), 0.001);
	float lit = smoothstep(coneCos - 0.05, coneCos + 0.05, fragCos);
	lit *= clamp(1.0 - (length(toFrag) - 1.0) / 2.0, 0.0, 1.0);
	float inside = step(u_x_wall_left, gl_FragCoord.x) * step(gl_FragCoord.x, u_x_wall_right)
		* step(gl_FragCoord.y, u_top_edge.y);
	float dark = 0.8 * (1.0 - lit) * inside * (1.0 - clamp(u_safetyScale, 0.0, 1.0)) * u_transition;
	gl_FragColor = vec4(color.rgb * (1.0 - dark), color.a);
}
