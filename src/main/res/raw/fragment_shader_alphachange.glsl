precision mediump float;
uniform sampler2D u_TextureUnit;
uniform float alphaValue;
varying vec2 vTextureCoord;

void main() {
    gl_FragColor = texture2D(u_TextureUnit, vTextureCoord) * alphaValue;
}
