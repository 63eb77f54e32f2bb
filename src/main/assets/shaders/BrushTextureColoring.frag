#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 u_bg_color;
uniform vec4 u_hsv_tuner;
vec3 hsv2rgb(vec3 c){vec3 p=abs(fract(c.xxx+vec3(1.0,2.0/3.0,1.0/3.0))*6.0-3.0);return c.z*mix(vec3(1.0),clamp(p-1.0,0.0,1.0),c.y);}
vec3 rgb2hsv(vec3 c){float mx=max(c.r,max(c.g,c.b));float d=mx-min(c.r,min(c.g,c.b));float h=0.0;
if(d>0.0001){if(mx==c.r)h=mod((c.g-c.b)/d,6.0);else if(mx==c.g)h=(c.b-c.r)/d+2.0;else h=(c.r-c.g)/d+4.0;}
return vec3(h/6.0,mx>0.0?d/mx:0.0,mx);}
void main(){vec4 t=texture2D(u_texture,v_texCoords);vec3 c=rgb2hsv(t.rgb);
c.x=fract(c.x+u_hsv_tuner.x);c.y=clamp(c.y*u_hsv_tuner.y,0.0,1.0);c.z*=u_hsv_tuner.z;
gl_FragColor=v_color*vec4(mix(u_bg_color.rgb,hsv2rgb(c),t.a),max(t.a,u_bg_color.a));}
