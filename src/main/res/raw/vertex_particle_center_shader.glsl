uniform mat4 u_Matrix;
uniform float u_Time;
attribute vec3 a_Position;
attribute vec3 a_Color;
attribute vec3 a_DirectionVector;
attribute float a_ParticleStartTime;
attribute float aPositionSize;
attribute float toleft;
attribute float totop;
varying vec3 v_Color;

// Like the plain particle, moved by its own horizontal and vertical offset from the centre.
void main() {
    v_Color = a_Color;
    float elapsedTime = u_Time - a_ParticleStartTime;
    vec3 currentPosition = a_Position + a_DirectionVector * elapsedTime + vec3(toleft, totop, 0.0);
    gl_Position = u_Matrix * vec4(currentPosition, 1.0);
    gl_PointSize = aPositionSize;
}
