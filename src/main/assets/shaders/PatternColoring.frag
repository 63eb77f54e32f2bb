#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec3 u_tuner;
vec3 hsv2rgb(vec3 c){vec3 p=abs(fract(c.xxx+vec3(1.0,2.0/3.0,1.0/3.0))*6.0-3.0);return c.z*mix(vec3(1.0),clamp(p-1.0,0.0,1.0),c.y);}
void main(){vec4 t=texture2D(u_texture,v_texCoords);float l=max(t.r,max(t.g,t.b));
gl_FragColor=v_color*vec4(hsv2rgb(vec3(u_tuner.xy,u_tuner.z*l)),t.a);}
