/*
 * Holds GLSL ES source strings for sprite effects next to public int fields named after each
 * program; this class only declares those ints, so they start at 0. A fragment shader links only
 * with a vertex shader that declares the same varyings: v_texCoord comes from the basic, plain,
 * alpha, color or sea vertex shader, v_color only from vertexShaderColor, fMainAlpha from
 * vertexShaderAlpha, and the _L and vTexCoord shaders pair only with their own vertex partners.
 */
package app.gl.sprite;

public class ShaderSources
{
	public static int basicProgram;
	public static String vertexShaderBasic=
"uniform   mat4 u_mvpMatrix;"
+ "attribute vec4 a_position;"
+ "attribute vec2 a_texCoord;"
+ "varying   vec2 v_texCoord;"
+ "void main() {"
+ "  gl_Position = u_mvpMatrix * a_position;"
+ "  v_texCoord  = a_texCoord;"
+ "}";

	public static String fragmentShaderBasic=
"precision mediump   float;"
+ "varying   vec2      v_texCoord;"
+ "uniform   sampler2D u_texture;"
+ "void main() {"
+ "  gl_FragColor  =\ttexture2D( u_texture, v_texCoord );"
+ "}";
	
	public static int blurProgram;
	/**
	 * Texels with red below 0.1 are discarded first. The 5x5 kernel steps 1/300 in texture space
	 * and weights each tap 10/(1+distance): 10 at the centre, 5 beside it, about 4.14 diagonally
	 * and 2.61 at the corners. Dividing by total_weight makes the weights sum to one, and alpha is
	 * forced to 1.
	 */
	public static String fragmentShaderBlur=
"precision mediump float;"
+ "varying vec2 v_texCoord;"
+ "uniform sampler2D u_texture;"
				
+ "void main() {"
+ "vec4 tex=texture2D(u_texture,v_texCoord);"
+ "if(tex.r<0.1)discard;"
+ "vec4 sum = vec4(0.0);"
+ "vec2 tc = v_texCoord;"
+ "int radius = 2;"
+ "float hstep = 1.0 / 300.;"
+ "float vstep = 1.0 / 300.;"
+ "float total_weight = 0.0;"
+ "for (int i=-radius; i<=radius; i++){"
+ "for (int j=-radius; j<=radius; j++) { vec4 tvalue = texture2D(u_texture, vec2(tc.x + float(j)*hstep, tc.y + float(i)*vstep)); float weight = 10.0 / (1.0 + sqrt(float(i*i+j*j))); sum += tvalue * weight; total_weight += weight; }"
+ "}"
+ "sum /= total_weight;"
+ "gl_FragColor = vec4(sum.xyz, 1.0);"
+ "}";

	public static int tintProgram;
	/**
	 * Each channel becomes t*(t+2c(1-t)). With c=0.5 this is exactly t, so the texel is unchanged;
	 * c=0 gives t*t (darker) and c=1 gives t*(2-t) (lighter). Alpha is copied from the texel.
	 */
	public static String fragmentShaderTint=
"precision mediump   float;"
+ "varying vec2 v_texCoord;"
+ "uniform vec4 u_color;"
+ "uniform sampler2D u_texture;"
+ "void main() {"
+ "vec4 texel=(texture2D(u_texture, v_texCoord));"
+ "float r=((texel.r)*(texel.r+((2.0*u_color.r))*(1.0-texel.r)));"
+ "float g=((texel.g)*(texel.g+((2.0*u_color.g))*(1.0-texel.g)));"
+ "float b=((texel.b)*(texel.b+((2.0*u_color.b))*(1.0-texel.b)));"
+ "gl_FragColor =vec4(r,g,b,texel.a);"
+ "}";
	
	public static int overlayProgram;
	/**
	 * The selector floor(t+0.4) is 1 when t is at least 0.6 and 0 below, so brighter channels take
	 * the screen form and darker ones take 2*t*c. With c=0.5, t=0.7 gives 1-0.6*0.5=0.7 and t=0.3
	 * gives 0.3, leaving both unchanged.
	 */
	public static String fragmentShaderOverlay=
"precision mediump   float;"
+ "varying vec2 v_texCoord;"
+ "uniform vec4 u_color;"
+ "uniform sampler2D u_texture;"
+ "void main() {"
+ "vec4 texel=(texture2D(u_texture, v_texCoord));"
+ "float r=((floor((texel.r-0.1)+0.5))*(1.0-(1.0-2.0*(texel.r-0.5))*(1.0-u_color.r)))+((1.0-(floor((texel.r-0.1)+0.5)))*((2.0*texel.r)*u_color.r));"
+ "float g=((floor((texel.g-0.1)+0.5))*(1.0-(1.0-2.0*(texel.g-0.5))*(1.0-u_color.g)))+((1.0-(floor((texel.g-0.1)+0.5)))*((2.0*texel.g)*u_color.g));"
+ "float b=((floor((texel.b-0.1)+0.5))*(1.0-(1.0-2.0*(texel.b-0.5))*(1.0-u_color.b)))+((1.0-(floor((texel.b-0.1)+0.5)))*((2.0*texel.b)*u_color.b));"
+ "gl_FragColor =vec4(r,g,b,texel.a);"
+ "}";
	
	public static int offsetProgram;
	/**
	 * A mid-grey texel (0.5) yields u_color exactly, and every channel, alpha included, moves by
	 * twice its distance from 0.5.
	 */
	public static String fragmentShaderOffset=
"precision mediump   float;"
+ "varying vec2 v_texCoord;"
+ "uniform vec4 u_color;"
+ "uniform sampler2D u_texture;"
+ "void main() {"
+ "\t\tvec4 texel=(texture2D(u_texture, v_texCoord)-0.5);"
+ "\tgl_FragColor =(u_color + 2.0 * (texel));"
+ "}";
	
	public static int waveProgram;
	/**
	 * The sample point is pushed by sin and cos of the same phase, so it moves on a circle of
	 * radius 0.06 in texture units. The phase grows with distance from the centre wave.xy at
	 * frequency wave.z and advances with wTime at rate wave.w.
	 */
	public static String fragmentShaderWave=
"precision mediump   float;"
+ "uniform   sampler2D u_texture;"
+ "varying   vec2      v_texCoord;"
+ "uniform float wTime;"
+ "uniform vec4 wave;"				
+ "void main() {"
+ "vec2 tc = v_texCoord.xy;"
+ "vec2 uv = tc.xy;"
+ "vec2 position = vec2(v_texCoord.x-wave.x,v_texCoord.y-wave.y);"
+ "float len = length(position);"
+ "uv.x = tc.x + sin((len)*wave.z-wTime*wave.w)*0.06;"
+ "uv.y = tc.y + cos((len)*wave.z-wTime*wave.w)*0.06;"
+ "vec4 texl = texture2D(u_texture,vec2(uv.x,uv.y));"
+ "vec4 pixel   = vec4(texl.r,texl.g,texl.b,texl.a);"
+ "gl_FragColor=pixel;"
+ "}";

	public static int alphaProgram;
	/**
	 * The per-vertex alpha is interpolated across the primitive through fMainAlpha.
	 */
	public static String vertexShaderAlpha=
"uniform   mat4 u_mvpMatrix;"
+ "attribute vec4 a_position;"
+ "attribute vec2 a_texCoord;"
+ "varying   vec2 v_texCoord;"
+ "attribute float aMainAlpha;"
+ "varying   float fMainAlpha;"				
+ "void main() {"
+ "  gl_Position = u_mvpMatrix * a_position;"
+ "  v_texCoord  = a_texCoord;"
+ "  fMainAlpha = aMainAlpha;"
+ "}";

	/**
	 * Only alpha is scaled; RGB is left as sampled.
	 */
	public static String fragmentShaderAlpha=
"precision mediump   float;"
+ "varying   vec2      v_texCoord;"
+ "uniform   sampler2D u_texture;"
+ "varying float fMainAlpha;"
+ "void main() {"
+ "  vec4 tex     = texture2D(u_texture, v_texCoord);"
+ "  gl_FragColor = vec4(tex.r,tex.g,tex.b,tex.a*fMainAlpha);"
+ "}";
	
	
	
	public static int alphaTestProgram;
	public static String vertexShaderPlain=
"uniform   mat4 u_mvpMatrix;"
+ "attribute vec4 a_position;"
+ "attribute vec2 a_texCoord;"
+ "varying   vec2 v_texCoord;"
+ "void main() {"
+ "  gl_Position = u_mvpMatrix * a_position;"
+ "  v_texCoord  = a_texCoord;"
+ "}";

	/**
	 * Only texels whose red channel reaches 1.0 are drawn; all others are discarded.
	 */
	public static String fragmentShaderAlphaTest=
"precision mediump   float;"
+ "varying   vec2      v_texCoord;"
+ "uniform   sampler2D u_texture;"
+ "void main() {"
+ "vec4 tex=texture2D( u_texture, v_texCoord );"
+ "if(tex.r<1.0)discard;"
+ "  gl_FragColor  = tex;"
+ "}";
	
	public static int maskBlendProgram;
	/**
	 * u_texture2 is sampled at the same coordinates as the image. Where its red exceeds 0.5 the
	 * tint formula from fragmentShaderTint applies, and elsewhere the texel passes through.
	 */
	public static String fragmentShaderMaskBlend=
"precision mediump   float;"
+ "varying vec2 v_texCoord;"
+ "uniform vec4 u_color;"
+ "uniform sampler2D u_texture;"
+ "uniform sampler2D u_texture2;"
+ "void main() {"
+ "\tvec4 mask=(texture2D(u_texture2, v_texCoord));"
+ "\tvec4 texel=(texture2D(u_texture, v_texCoord));"
+ "if(mask.r>0.5){"
+ "float r=((texel.r)*(texel.r+((2.0*u_color.r))*(1.0-texel.r)));"
+ "float g=((texel.g)*(texel.g+((2.0*u_color.g))*(1.0-texel.g)));"
+ "float b=((texel.b)*(texel.b+((2.0*u_color.b))*(1.0-texel.b)));"
+ "gl_FragColor =vec4(r,g,b,texel.a);"
+ "}else{"
+ "gl_FragColor=texel;"
+ "}"
+ "}";
	
	/**
	 * Every name carries the _L suffix, so attribute and uniform lookups must use these names
	 * rather than the ones in the basic shaders.
	 */
	public static String vertexShaderMaskL=
"uniform   mat4 u_mvpMatrix_L;"
+ "attribute vec4 a_position_L;"
+ "attribute vec2 a_texCoord_L;"
+ "varying   vec2 v_texCoord_L;"
+ "attribute vec2 a_texCoord_Mask_L;"
+ "varying   vec2 v_texCoord_Mask_L;"				
+ "void main() {"
+ "  gl_Position = u_mvpMatrix_L * a_position_L;"
+ "  v_texCoord_L  = a_texCoord_L;"
+ "  v_texCoord_Mask_L  = a_texCoord_Mask_L;"
+ "}";

	public static int maskProgramL;
	/**
	 * The mask is read from the same sampler at v_texCoord_Mask_L, so image and mask must sit in
	 * one texture. Its red channel scales all four output channels, alpha included.
	 */
	public static String fragmentShaderMaskL=
"precision mediump   float;"
+ "uniform   sampler2D u_texture_L;"
+ "varying   vec2      v_texCoord_L;"
+ "varying   vec2      v_texCoord_Mask_L;"	
+ "void main() {"
+ "gl_FragColor =   texture2D( u_texture_L  ,  v_texCoord_L ) * texture2D( u_texture_L  ,  v_texCoord_Mask_L ).r;"
+ "}";
	
	
	public static int colorProgram;
	/**
	 * The per-vertex a_color reaches the fragment shader as v_color, which lets one draw tint each
	 * vertex differently.
	 */
	public static String vertexShaderColor=
"uniform   mat4 u_mvpMatrix;"
+ "attribute vec4 a_position;"
+ "attribute vec2 a_texCoord;"
+ "varying   vec2 v_texCoord;"
+ "attribute vec4 a_color;"
+ "varying \t vec4 v_color;"
+ "void main() {"
+ "  gl_Position = u_mvpMatrix * a_position;"
+ "  v_texCoord  = a_texCoord;"
+ "\t v_color=a_color;"
+ "}";

	public static int vertexTintProgram;
	/**
	 * Same curve as fragmentShaderTint, with the colour taken per vertex; v_color=0.5 leaves the
	 * texel unchanged.
	 */
	public static String fragmentShaderVertexTint=
"precision mediump   float;"
+ "varying vec2 v_texCoord;"
+ "varying vec4 v_color;"
+ "uniform sampler2D u_texture;"
+ "void main() {"
+ "\tvec4 texel=(texture2D(u_texture, v_texCoord));"
+ "float r=((texel.r)*(texel.r+((2.0*v_color.r))*(1.0-texel.r)));"
+ "float g=((texel.g)*(texel.g+((2.0*v_color.g))*(1.0-texel.g)));"
+ "float b=((texel.b)*(texel.b+((2.0*v_color.b))*(1.0-texel.b)));"
+ "gl_FragColor =vec4(r,g,b,texel.a);"
+ "}";
	
	public static int vertexOffsetProgram;
	/**
	 * Same as fragmentShaderOffset, with the base colour interpolated from the vertices.
	 */
	public static String fragmentShaderVertexOffset=
"precision mediump   float;"
+ "varying vec2 v_texCoord;"
+ "varying vec4 v_color;"
+ "uniform sampler2D u_texture;"
+ "void main() {"
+ "\t\tvec4 texel=(texture2D(u_texture, v_texCoord)-0.5);"
+ "\tgl_FragColor =(v_color + 2.0 * (texel));"
+ "}";
	
	
	public static int seaProgram;
	public static String vertexShaderSea=
"uniform   mat4 u_mvpMatrix;"
+ "attribute vec4 a_position;"
+ "attribute vec2 a_texCoord;"
+ "varying   vec2 v_texCoord;"
+ "attribute float aMainSeaAlpha;"
+ "varying   float fMainSeaAlpha;"				
+ "void main() {"
+ "  gl_Position = u_mvpMatrix * a_position;"
+ "  v_texCoord  = a_texCoord;"
+ "  fMainSeaAlpha = aMainSeaAlpha;"
+ "}";
	/**
	 * u_SeaTexture2 is sampled twice, once scrolled in x by vTime and once diagonally by vTime2,
	 * and the two samples are multiplied. The product is scaled by the per-vertex fMainSeaAlpha
	 * and added per channel, alpha included, to the land texel.
	 */
	public static String fragmentShaderSea=
"precision mediump   float;"
+ "uniform   sampler2D u_LandTexture;"
+ "uniform   sampler2D u_SeaTexture2;"
+ "uniform   sampler2D u_SeaTexture3;"
+ "varying   vec2      v_texCoord;"
+ "uniform float vTime;"
+ "uniform float vTime2;"				
+ "varying float fMainSeaAlpha;"
+ "void main() {"
+ "vec4 final = texture2D(u_SeaTexture2,vec2(v_texCoord.x+vTime,v_texCoord.y)) * texture2D(u_SeaTexture2,vec2(v_texCoord.x+vTime2,v_texCoord.y+vTime2));"
+ "vec4 finalFoam = vec4(final.r * fMainSeaAlpha, final.g * fMainSeaAlpha, final.b * fMainSeaAlpha, final.a * fMainSeaAlpha);"
+ "vec4 result = texture2D( u_LandTexture  ,  v_texCoord);"
+ "gl_FragColor = vec4(finalFoam.r + result.r, finalFoam.g + result.g, finalFoam.b + result.b, finalFoam.a + result.a);"
+ "}";


	public static int maskProgram;
	/**
	 * Uses unprefixed names (position, texCoord, modelViewProjection), which lookups must match.
	 */
	public static String vertexShaderSimple =
"attribute vec4 position;"
+ "attribute vec2 texCoord;"
+ "varying vec2 vTexCoord;"
+ "uniform mat4 modelViewProjection;"
+ "void main(){"
+ "gl_Position=modelViewProjection*position;"
+ "vTexCoord=texCoord;"
+ "}";
	/**
	 * The normal map's green is inverted, and the light's x offset is scaled by
	 * Resolution.x/Resolution.y so distance is not stretched on non-square targets. Attenuation is
	 * 1/(Falloff.x+Falloff.y*D+Falloff.z*D*D); Falloff (0.4, 3, 20) at D=0.5 gives 1/6.9, about
	 * 0.145. Ambient plus attenuated diffuse scales the texel's RGB, and its alpha is kept.
	 */
	public static String fragmentShaderLighting =
"precision mediump   float;"
+ "varying vec2 vTexCoord;"
				
+ "uniform sampler2D tex;"
+ "uniform sampler2D s_multitex;"
+ "uniform vec2 Resolution;"		
+ "uniform vec3 LightPos;"
+ "uniform vec4 LightColor;"
+ "uniform vec4 AmbientColor;"
+ "uniform vec3 Falloff;"
			
+ "void main(){"

+ "vec4 DiffuseColor=texture2D(tex,vTexCoord);"
+ "vec3 NormalMap=texture2D(s_multitex,vTexCoord).rgb;"
+ "NormalMap.g=1.0-NormalMap.g;"
				 
+ "vec3 LightDir=vec3(LightPos.xy-vTexCoord.xy,LightPos.z);"
+ "LightDir.x*=Resolution.x/Resolution.y;"
+ "float D=length(LightDir);"
				 
+ "vec3 N=normalize(NormalMap*2.0-1.0);"
+ "vec3 L=normalize(LightDir);"
				 
+ "vec3 Diffuse=(LightColor.rgb*LightColor.a)*max(dot(N,L),0.0);"

+ "vec3 Ambient=AmbientColor.rgb*AmbientColor.a;"

+ "float Attenuation=1.0/(Falloff.x+(Falloff.y*D)+(Falloff.z*D*D));"

+ "vec3 Intensity=Ambient+Diffuse*Attenuation;"
+ "vec3 FinalColor=DiffuseColor.rgb*Intensity;"

+ "gl_FragColor=vec4(FinalColor,DiffuseColor.a);"
+ "}";
}
