uniform mat4 u_Matrix;
uniform float u_Time;
uniform float alphaRate;
uniform float scaleRate;
attribute vec3 a_Position;
attribute vec3 a_Color;
attribute vec3 a_DirectionVector;
attribute float a_ParticleStartTime;
attribute float aPositionSize;
varying vec3 v_Color;
varying float v_Alpha;

// A particle fades out over alphaRate seconds and grows by scaleRate of its size each second.
void main() {
    v_Color = a_Color;
    float elapsedTime = u_Time - a_ParticleStartTime;
    v_Alpha = clamp(1.0 - elapsedTime / max(alphaRate, 0.001), 0.0, 1.0);
    vec3 currentPosition = a_Position + a_DirectionVector * elapsedTime;
    gl_Position = u_Matrix * vec4(currentPosition, 1.0);
    gl_PointSize = aPositionSize * (1.0 + scaleRate * elapsedTime);
}
