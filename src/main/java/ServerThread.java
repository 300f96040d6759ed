/*
 * Runs the connection to the debugger as a state loop on a server socket: accept one client, skip
 * lines until its WAITING message, let the user enter a query, then read event lines until the
 * main program shows one, and either hand control to the user or wait for the next query.
 * setStatus writes the shared status, enables command groups and updates the status text.
 * executeQuery and interact set WAIT_ANSWER from outside the loop, which picks it up. Any
 * exception in a pass returns to DISCONNECTED and a new accept.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;

/*
 * this thread, once started, waits for a client for connecting to us. 
 */
public class ServerThread extends Thread { 
	/**
	 * Default port, replaced by the rdbg.port setting when that parses.
	 */
	public static int port=1984;
	
	public final static int DISCONNECTED=0;
	public final static int WAIT_QUERY=1;
	public final static int SEND_QUERY=2;
	public final static int WAIT_ANSWER=3;
	public final static int INTERACTION=4;
	
	private volatile int status;
	ServerSocket sock;
	Socket clientSock=null;
	BufferedReader clientReader;
	PrintWriter clientWriter;
	MainProgram mp;
	boolean standalone=false;
	
	ServerThread(MainProgram t) {
		mp=t;
	}
	
	ServerThread() {
		this(null);
	}

	public int getStatus() {
		return(status);
	}
		
	
	private void setStatus(int s) {
		// bits common to all states
    CommandList.setGroupEnabled(CommandList.DBG_DEP, s==SEND_QUERY);
		CommandList.setGroupEnabled(CommandList.INTERACT_DEP, s==INTERACTION);
		CommandList.setGroupEnabled(CommandList.COMMAND_DEP, (s==INTERACTION || s==SEND_QUERY));
		CommandList.setGroupEnabled(CommandList.CONNECT_DEP, s!=DISCONNECTED);
    
		switch(s) {
		case DISCONNECTED:
			if((clientSock!=null) && clientSock.isConnected()) {
				try {
					clientSock.close();
					mp.setStatus("Waiting for debugger");
				} catch (Exception e) {
					e.printStackTrace();
					// status is only assigned at the end, so on a failed close the old state is
					// kept.
					s=status;		// rollback
				}
			}
			break;
		case WAIT_QUERY:
			mp.setStatus("Connected to debugger, waiting for initialization message");
			break;
		case SEND_QUERY:
			if(mp.tmp!=null) mp.tmp.delete();
			mp.setStatus("Enter query to debug");
			break;
		case WAIT_ANSWER:
			// A new debug session starts only on the move from SEND_QUERY, that is for a fresh
			// query, not for a reply to interact.
			if(status==SEND_QUERY) mp.startNewDebugSession();
			mp.setStatus("Receiving answer from debugger");
			break;
		case INTERACTION:
			mp.setStatus("Debugger is waiting for interaction");
			break;
		}
		status=s;
	}

	public void executeQuery(String g) {
		String tmp=g.trim();
		
		// A goal such as foo(X) is sent as foo(X).; the trim comes first, so a trailing space
		// after a dot does not lead to a second dot.
		if(!tmp.endsWith(".")) tmp=tmp+".";
		// The writer flushes on println, so the line goes out at once; it exists only after a
		// client connects.
		clientWriter.println(tmp);
		setStatus(WAIT_ANSWER);
	}
	
	public void interact(String cmd) {
		clientWriter.println(cmd);
		setStatus(WAIT_ANSWER);
	}
	
	private DebuggerEvent processLine(String l) {
		try {
			return new DebuggerEvent(l);
		} catch (ParseException e) {
			mp.error("Ill-formed message received from debugger!");
			e.printStackTrace();
		}
		return null;
	}
	
	public void disconnect() {
		setStatus(DISCONNECTED);
	}
	
	public void run() {
		String l;
		DebuggerEvent d=null;
		
		try {
			// A missing property gives parseInt a null, which also raises NumberFormatException
			// and keeps the default.
			port=Integer.parseInt(MainProgram.config.getProperty("rdbg.port"));
		} catch (NumberFormatException e) {
			System.out.println("Invalid port number specified! Using "+port);
		}
		
		try {
			sock = new ServerSocket(port);
			setStatus(DISCONNECTED);
		} catch (IOException e) {
			e.printStackTrace();
			// Without a server socket there is nothing to accept on, so the thread ends here.
			mp.error("Can't listen on port "+port+"!");
			return;
		}

		if(standalone) (new AutoStartThread(this, port)).start();
		
		while(true) {
			try { // exception may happen when client aborts connection!
			switch(status) {
			case ServerThread.DISCONNECTED:
				clientSock=sock.accept();
				setStatus(WAIT_QUERY);
				clientReader=new BufferedReader(new InputStreamReader(clientSock.getInputStream()));
				clientWriter=new PrintWriter(clientSock.getOutputStream(), true);
				break;
			case ServerThread.WAIT_QUERY:
				{
					boolean ready=false;
					// Lines are skipped until the WAITING initialization message arrives. End of
					// stream or a bad line ends the wait with l null.
					do {
					l=clientReader.readLine();
					if(l==null) { 
						ready=true; 
						d=null; 
					} else {
						d=processLine(l);
						if(d==null) {
							ready=true;
							l=null;
						} else {
							if(d.type!=DebuggerEvent.WAITING) {
								Utils.debug("unknown msg: "+d);
							} else {
								// initialization message received
								ready=true;
							}
						} 
					}
					} while(ready==false);
					if(l==null) {
						if(clientSock!=null) {
							clientSock.close();
							clientSock=null;
							setStatus(DISCONNECTED);
						}
					} else {
						setStatus(SEND_QUERY);
					}
					break;
				}
			// Idle until executeQuery changes the status from outside; the 50 ms sleep keeps the
			// poll from spinning.
			case ServerThread.SEND_QUERY:
				try { 
					sleep(50); 
				} catch (InterruptedException e2) {}
				break;
			case ServerThread.WAIT_ANSWER:
				{
					boolean showing=false;
					boolean finished;
					
					do {
						l=clientReader.readLine();
						if(l==null) { 
							finished=true;
							d=null;
						} else {
							d=processLine(l);
							if(d==null) {
								finished=true;
							  l=null;
							} else {
								showing=mp.processDebuggerEvent(d);
							  // Reading goes on while the main program reports the event as not
							  // shown.
							  finished=showing;
							}
						}
					} while (!finished);

					if(l==null) {
						clientSock.close();
						setStatus(DISCONNECTED);
					} else if(d!=null) {
						// INTERACT hands control to the user. Any other final event waits for the
						// next query.
						switch(d.type) {
						case DebuggerEvent.INTERACT:
							setStatus(INTERACTION);
							break;
						default:
							setStatus(WAIT_QUERY);
							break;
						}
					} else setStatus(WAIT_QUERY);
					break;
				}
			case ServerThread.INTERACTION:
				try { 
					sleep(50); 
				} catch (InterruptedException e2) {}
				break;
			default:
				break;
			}
			} catch (Exception e) {
				// connection to client is lost 
				Utils.debug("connection to client lost");
				setStatus(DISCONNECTED);
			}
		}
	}
}
