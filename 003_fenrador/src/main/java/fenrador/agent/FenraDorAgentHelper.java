package fenrador.agent;

import fenrador.FenraDor;
import fenrador.FenraDorMouseAdapter;
import fenrador.FenraDorUtil;
import fenrador.agent.callback.FenraDorBootClassCallback;

import java.awt.Component;

public class FenraDorAgentHelper
{
    /**
     * Points the static callback at an object that forwards each call to FenraDor,
     * FenraDorMouseAdapter or FenraDorUtil; premain calls this after appending the callback jar.
     */
    public static void setCallback()
    {
        FenraDorBootClassCallback.callback =
            new FenraDorBootClassCallback()
        {
            @Override
            public void init()
            {
                FenraDor.init();
            }

            @Override
            public void addMouseListener(Component component)
            {
                FenraDorMouseAdapter.addMouseListener(component);
            }
            
            @Override
            public void removeMouseListener(Component component)
            {
                FenraDorMouseAdapter.removeMouseListener(component);
            }
            
            @Override
            public String calculateStackTraceString()
            {
                return FenraDorUtil.calculateStackTraceString();
            }
        };
    }
}
