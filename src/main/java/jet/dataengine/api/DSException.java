/*
 * Exception for the data service, built in two separate ways: numeric-key constructors pass an
 * offset message key, arguments and cause to JRException, while message constructors pass 0 and
 * instead keep an error type, level, stop flag and a stack of messages. getDetailMsg drains that
 * stack into one newline-separated string, newest entry first.
 */
package jet.dataengine.api;

import java.util.Stack;

import jet.JRException;
import jet.dataengine.util.DSLog;

/**
 * This class defines data service exception class.
 */
public class DSException extends JRException
{
    protected int key;
    /**
     * The class object is resolved once through loadClass, cached in dsExceptionClass, and its
     * name names the log.
     */
    protected static final DSLog log = DSLog.getDSLog((DSException.dsExceptionClass==null?(DSException.dsExceptionClass=loadClass("jet.dataengine.api.DSException")):DSException.dsExceptionClass).getName());

    public DSException(int pkey, Object args[],Throwable mainEx)
    {
        // The superclass receives the key plus 100000 while getPartMessKey returns the key as
        // given: key 42 passes 100042 and reports 42.
        super(100000 + pkey,args,mainEx);
        key=pkey;
    }

    public DSException(int pkey,Object args[])
    {
        this(pkey, args, null);
    }

    public DSException(int pkey,Throwable mainEx)
    {
    	this(pkey,null,mainEx);
    }

    public DSException(int pkey)
    {
        this(pkey, null, null);
    }

    /**
     * Stays 0 for exceptions built from messages.
     */
    public  int  getPartMessKey()
    {
    	return key;
    }
    
    private ErrorType errorType;
    private ExceptionLevel exceptionLevel;
    private boolean stop;
    private String message;
    private Stack messageStack;
    public DSException()
    {
        this(ErrorType.ErrorShowUser,
                ExceptionLevel.Error,"Unknown Message.",null, false, null);
    }

    public DSException(String s)
    {
        this(ErrorType.ErrorShowUser,
                ExceptionLevel.Error, s, null, false, null);
    }

    public DSException(String s, Stack messageStack )
    {
        this(ErrorType.ErrorShowUser,
                ExceptionLevel.Error, s, null, false, messageStack);
    }

    public DSException(String s, String s1)
    {
        this(ErrorType.ErrorShowUser,
                ExceptionLevel.Error, s, s1, false, null);
    }

    public DSException(String s, String s1, Stack messageStack)
    {
        this(ErrorType.ErrorShowUser,
                ExceptionLevel.Error, s, s1, false, messageStack);
    }

    public DSException(ErrorType errorType, ExceptionLevel exceptionLevel, String message,
            String childMessage, boolean stop, Stack messageStack)
    {
        super(0);
        this.errorType = errorType;
        this.exceptionLevel = exceptionLevel;
        this.stop = stop;
        this.message = message;
        // A child message is joined with a colon: Load failed and timeout give Load failed:
        // timeout.
        if(childMessage != null)
        {
            this.message += ": " + childMessage;
        }
        this.messageStack = messageStack;
        // A given stack is kept, not copied, so the caller's stack also receives this message on
        // top.
        if(this.messageStack == null)
        {
            this.messageStack = new Stack();
        }
        else
        {
            this.messageStack = messageStack;
        }
        this.messageStack.add(this.message);
    }

    public Stack getMessageStack()
    {
        return this.messageStack;
    }

    public ErrorType getErrorType()
    {
        return this.errorType;
    }

    public boolean needStop()
    {
        return this.stop;
    }

    public String getDetailMsg()
    {
        // Only exceptions from the numeric-key constructors have no stack and fall back to
        // getMessage.
        if(this.messageStack == null)
        {
            return getMessage();
        }
        StringBuffer buffer = new StringBuffer(1024);
        // Popping empties the stack, so a second call returns an empty string; a passed stack
        // holding a, with this message b on top, gives b then a, each followed by a newline.
        while(!this.messageStack.isEmpty())
        {
            buffer.append((String)messageStack.pop());
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * The private constructor allows only these three instances, so identity comparison is enough,
     * and toString gives the label.
     */
    public static final class ExceptionLevel
    {
        public static final ExceptionLevel Warning = new ExceptionLevel("Warning");
        public static final ExceptionLevel Error = new ExceptionLevel("Error");
        public static final ExceptionLevel Fatal = new ExceptionLevel("Fatal");

        private String text;
        private ExceptionLevel(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return text;
        }
    }

    /**
     * Same closed-instance pattern for the two error types.
     */
    public static final class ErrorType
    {
        public static final ErrorType ErrorShowUser = new ErrorType("ErrorShowUser");
        public static final ErrorType ErrorInner = new ErrorType("ErrorInner");

        private String text;
        private ErrorType(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return text;
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            // A missing class is rethrown as NoClassDefFoundError with the same message.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
    
    static Class dsExceptionClass;
}
