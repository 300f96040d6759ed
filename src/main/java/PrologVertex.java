import salvo.jesus.graph.VertexImpl;

public class PrologVertex extends VertexImpl {
  
  /**
   * Stays "unknown" until setCallStackName is called. The label given to the constructor is stored
   * separately.
   */
  private String callStackName = "unknown";
  
	PrologVertex(String l) {
		super(l);
	}
  /**
   * Associate a string (obtained from an external call) to be used as label for
   * this vertex. Note that this doesn't change the vertex representation
   * but, instead, is place to be used when changing the vertex representation.
   * @param csn, external call
   */
  public void setCallStackName(String csn) {
    callStackName = csn;
  }
  /**
   * Returns the name of the "external call" used as vertex label.
   * See setCallStackName.
   */
  public String getCallStackName() {
    return callStackName;
  }
}
