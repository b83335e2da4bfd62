#version 150

#moj_import <fog.glsl>

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;

in float vertexDistance;
in vec4 vertexColor;
in vec4 lightColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 texel = texture(Sampler0, texCoord0);
    if (texel.a < 0.1) {
        discard;
    }
    // The chain tinted by the lane colour, lit by the lightmap. The vertex alpha is the glow
    // signal: 1.0 for none, lower for stronger glow, lifting the colour toward full brightness.
    vec3 tinted = texel.rgb * vertexColor.rgb;
    vec3 color = mix(tinted * lightColor.rgb, tinted, 1.0 - vertexColor.a);
    fragColor = linear_fog(vec4(color, 1.0) * ColorModulator, vertexDistance, FogStart, FogEnd, FogColor);
}
