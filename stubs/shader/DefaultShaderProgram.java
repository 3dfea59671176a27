// Stands in for the engine: the shared default shader program.
package shader;

public class DefaultShaderProgram extends ShaderProgram {

	private static final DefaultShaderProgram INSTANCE = new DefaultShaderProgram();

	public static DefaultShaderProgram getInstance() { return INSTANCE; }
}
