#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 u_fromColor;
uniform vec4 u_toColor;
void main(){vec4 t=texture2D(u_texture,v_texCoords);
float k=1.0-smoothstep(0.0,0.5,distance(t.rgb,u_fromColor.rgb));
gl_FragColor=v_color*vec4(mix(t.rgb,u_toColor.rgb,k),t.a*mix(1.0,u_toColor.a,k));}
