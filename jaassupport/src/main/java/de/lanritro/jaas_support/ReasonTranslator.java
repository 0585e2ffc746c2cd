package de.lanritro.jaas_support;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Utility to translate and throw reasoned Login failures.
 */
public class ReasonTranslator {

    /**
     * Show all details
     */
    public static final ReasonTranslator ALL = new ReasonTranslator(LoginFailedReason.values());
    /**
     * Show no details
     */
    public static final ReasonTranslator NONE = new ReasonTranslator(LoginFailedReason.UNDISCLOSED); 
    /**
     * Translate according to the default mapping.
     */
    public static final ReasonTranslator DEFAULT = new ReasonTranslator(LoginFailedReason.UNDISCLOSED, LoginFailedReason.TECHNICAL, LoginFailedReason.USER_PASSWORD_NOT_FOUND);
    
    /**
     * Create a translator from a String specifying how we want the reasons, if available, to be shown.
     * 
     * @param specification for example <code>TOKEN_EXPIRED PASSWORD_WRONG</code>, can be <code>NONE</code>, <code>ALL</code> or <code>DEFAULT</code> 
     * @return the translator for the specification, {@link #NONE} if it is null or blank
     */
    public static ReasonTranslator fromString( String specification ) {     
        // A null or blank specification hides everything.
        if( specification == null || specification.trim().length() == 0 ) {
            return NONE;
        } else {
            String[] parts = specification.split("\\s+");
            // UNDISCLOSED is always visible so every chain has an end.
            Collection<LoginFailedReason> visible = EnumSet.of(LoginFailedReason.UNDISCLOSED);
            for( String part: parts ) {
                if( part.length() == 0 ) {
                    continue;
                }
                part = part.toUpperCase();
                if( "NONE".equals(part)) {
                    continue;
                }
                if( "ALL".equals(part)) {
                    visible.addAll(EnumSet.allOf(LoginFailedReason.class));
                }
                if( "DEFAULT".equals(part)) {
                    visible.add(LoginFailedReason.TECHNICAL);
                    visible.add(LoginFailedReason.USER_PASSWORD_NOT_FOUND);                 
                }
                // "ALL" and "DEFAULT" reach valueOf too and fail there quietly; only real reason
                // names are added.
                try {
                    visible.add(LoginFailedReason.valueOf(part));
                } catch( IllegalArgumentException iea ) {
                    // ignore misspelled or not supported
                }
            }
            return new ReasonTranslator(visible);
        }
    }
    
    /**
     * A Map that defines a target reason for each given reason. 
     * 
     * Creating a ReasonTranslator is a somewhat expensive but worth-while process. Translating a reason is
     * presumably much more often done. Therefore EnumMap is a reasonable choice.
     */
    private final Map<LoginFailedReason, LoginFailedReason> map = createEmptyMap();
    
    /**
     * Create a ReasonTranslator with the given visible reasons. All other Reasons are translated according to the 
     * follow chain of each reason.
     * 
     * @param visibleReasons
     */
    public ReasonTranslator( LoginFailedReason ... visibleReasons ) {
        this(Arrays.asList(visibleReasons));
    }
    
    public ReasonTranslator( Collection<LoginFailedReason> visibleReasons ) {
        // start with a default mapping
        fillInDefaultMapping(map);
        // go through all possible reasons and make their targets directly the next visible one.
        compactTranslation(map, visibleReasons);
    }

    
    /**
     * Unknown or null reasons become UNDISCLOSED.
     */
    public LoginFailedReason translate( LoginFailedReason sourceReason ) {
        LoginFailedReason targetReason = map.get(sourceReason);
        if( targetReason == null ) {
            return LoginFailedReason.UNDISCLOSED;
        } else {
            return targetReason;
        }
    }
    
    /**
     * Never returns normally; the generic return type lets callers write "return raise(...)".
     */
    public <T> T raise( LoginFailedReason reason ) throws ReasonedLoginException {
        throw new ReasonedLoginException(translate(reason));
    }
    
    public <T> T raise( LoginFailedReason reason, String message ) throws ReasonedLoginException {
        return raise(reason, message, null);
    }

    public <T> T raise( LoginFailedReason reason, Throwable cause ) throws ReasonedLoginException {
        return raise(reason, null, cause);
    }

    public <T> T raise( LoginFailedReason reason, String message, Throwable cause ) throws ReasonedLoginException {
        throw new ReasonedLoginException(translate(reason), message, cause);
    }

    /**
     * Visible reasons first map to themselves, so chain walking stops there.
     */
    private void compactTranslation(Map<LoginFailedReason, LoginFailedReason> mapping, Collection<LoginFailedReason> visibleReasons) {
        for( LoginFailedReason reason: visibleReasons ) {
            mapping.put(reason, reason);
        }
        // now traverse all possible reasons and search for their visible target
        for( LoginFailedReason reason: LoginFailedReason.values()) {
            // Because values() runs in declaration order and parents come first, each parent is
            // already compacted when its children are resolved. Example: with DEFAULT,
            // PASSWORD_WRONG resolves to USER_PASSWORD_NOT_FOUND and TOKEN_EXPIRED then follows it
            // there.
            mapping.put(reason, findTarget(reason, mapping));
        }
    }

    /**
     * Find the terminal of the follow chain defined by reason. A reason terminates, if it is its own
     * target. 
     * @param reason start here
     * @param mapping
     * @return the last reason of the follow chain
     */
    private LoginFailedReason findTarget(LoginFailedReason reason, Map<LoginFailedReason, LoginFailedReason> mapping) {
        LoginFailedReason target = reason;
        do {
            // Stops at the first entry that maps to itself; null also ends the loop because
            // EnumMap.get(null) returns null.
            target = mapping.get(target);
        } while( target != mapping.get(target));
        if( target == null ) {
            return LoginFailedReason.UNDISCLOSED;
        } else {
            return target;
        }
    }

    private static void fillInDefaultMapping(Map<LoginFailedReason, LoginFailedReason> mapping) {
        for( LoginFailedReason reason: LoginFailedReason.values()) {
            mapping.put(reason, reason.followChain);
        }
    }
    
    private static Map<LoginFailedReason, LoginFailedReason> createEmptyMap() {
        return new EnumMap<LoginFailedReason, LoginFailedReason>(LoginFailedReason.class);
    }

    /**
     * @return all visible reasons, never null
     */
    public Set<LoginFailedReason> getVisibleReasons() {
        // Only targets appear as values, so this is the set of reasons a caller can ever see.
        return EnumSet.copyOf(map.values());
    }
    
    /**
     * Make a String in dot-notation that can be used by Graphviz to visualize the ReasonTranslator.
     * 
     * @return treat as if it where in dot
     */
    public String makeDotNotation() {
        StringBuilder sb = new StringBuilder();
        sb.append("digraph LoginReasonTranslation {\r\n");
        for( Map.Entry<LoginFailedReason, LoginFailedReason> entry: map.entrySet()) {
            sb.append("\t").append(entry.getKey()).append("  [shape=");
            // Boxes mark reasons that stay visible; ovals are translated away.
            if( entry.getKey() == entry.getValue()) {
                sb.append("box");
            } else {
                sb.append("oval");
            }
            sb.append("]\r\n");
        }
        for( LoginFailedReason reason:LoginFailedReason.values()) {
            // Edges show the declared fall-back chain, not the compacted mapping.
            if( reason != reason.followChain ) {
                sb.append("\t").append(reason).append("  ->  ").append(reason.followChain).append("\r\n");
            }
        }
        sb.append("}\r\n");
        return sb.toString();
    }
}
