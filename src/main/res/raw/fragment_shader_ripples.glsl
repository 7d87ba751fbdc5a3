precision mediump float;
uniform sampler2D sTexture;
uniform float time;
uniform float wavex;
uniform float wavey;
uniform float isStartWave;
uniform float waveRate;
varying vec2 vTextureCoord;

// Around the touch (wavex, wavey in texture units) the picture is pushed out along rings that
// travel with time; a larger waveRate packs the rings closer and damps them sooner.
void main() {
    vec2 offset = vTextureCoord - vec2(wavex, wavey);
    float dist = length(offset) * waveRate;
    float push = isStartWave * sin(dist - time * 20.0) * 0.02 / (dist + 1.0);
    gl_FragColor = texture2D(sTexture, vTextureCoord + offset * push);
}
