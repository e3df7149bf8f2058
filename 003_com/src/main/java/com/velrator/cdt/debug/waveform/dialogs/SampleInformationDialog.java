/*
 * Shows an SWT window with facts about one waveform sample: the data size, mono or stereo, the X
 * position in hex, and one or two Y values in hex cut to the sample's width. open builds the
 * widgets through createContents and then runs an event loop, returning only once the window is
 * disposed. While the window is alive, setValueDialog rewrites the X and Y texts in place and
 * closeSampleDialog closes it. digitNumbers is set by createContents and read again by
 * setValueDialog, so later updates keep the digit width chosen when the window was built.
 */
package com.velrator.cdt.debug.waveform.dialogs;

import com.velrator.cdt.debug.waveform.Messages;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SampleInformationDialog extends Dialog {
    /**
     * This field is null until the first open. Each later open replaces it with a new shell, after
     * closeSampleDialog has closed the previous one.
     */
    protected Shell shlSampleInformation;
    private Text txtDataSize;
    private Text txtDataChannel;
    private Text txtX;
    private Text txtY1;
    private Text txtY2;
    private Button btnOk;
    private Label lblDataSize;
    private Label lblDataChannel;
    private Label lblValue;
    private Label lblValueX;
    private Label lblValueY;

    /**
     * This ID is attached to the shell through the workbench help system, so context help
     * requested from this window uses it.
     */
    public final static String HELP_CONTEXT = "com.velrator.cdt.debug.waveform.Waveform_Information_HelpContext"; //$NON-NLS-1$

    /**
     * digitNumbers is the count of trailing hex digits kept from an eight-digit value. It is only
     * reassigned for dataSize codes 0 to 2. For any other code it keeps its last value, which is 0
     * before the first build; substring(8) then yields an empty string.
     */
    private int digitNumbers = 0;

     /**
     * Create the dialog.
     * 
     * @param parent
     * @param style
     */
    public SampleInformationDialog( Shell parent, int style ) {
        super( parent, style );
    }

    /**
     * Open the dialog.
     * 
     * @param dataSize
     * @param ySize
     * @param channel
     * @param x
     * @param y1
     * @param y2
     */
    public void open( int dataSize, int ySize, int channel, int x, int y1, int y2 ) {
        // open does not return until the shell is disposed, for example when OK calls close.
        // Meanwhile, events on the same display can still reach setValueDialog and
        // closeSampleDialog.
        createContents( dataSize, ySize, channel, x, y1, y2 );
        shlSampleInformation.open();
        shlSampleInformation.layout();
        shlSampleInformation.forceFocus();

        Display display = getParent().getDisplay();
        while ( !shlSampleInformation.isDisposed() ) {
            if ( !display.readAndDispatch() ) {
                display.sleep();
            }
        }
    }

    /**
     * Create contents of the dialog.
     * 
     * @param dataSize
     * @param ySize
     * @param channel
     * @param x
     * @param y1
     * @param y2
     */
    private void createContents( int dataSize, int ySize, int channel, int x, int y1, int y2 ) {

        // The layout uses six equal columns, filled in the order the widgets are created. The
        // data-size row uses label 1 + spacer 1 + text 3 + OK 1 = 6 cells. Rows with only five
        // cells flow into the next row, which is why the spacer labels line the value rows up.
        GridLayout layout = new GridLayout( 6, true );
        layout.horizontalSpacing = 20;
        layout.verticalSpacing = 10;
        layout.marginTop = 10;
        layout.marginBottom = 10;
        layout.marginLeft = 10;
        layout.marginRight = 10;

        // Closing any shell this instance still holds keeps only one of its windows open. Without
        // this step, the reference to the old window would be overwritten and lost.
        closeSampleDialog();

        shlSampleInformation = new Shell( getParent(), getStyle() );
        shlSampleInformation.setText( Messages.SampleInformationDialog_Title );
        shlSampleInformation.setLayout( layout );

        // set help context
        PlatformUI.getWorkbench().getHelpSystem().setHelp( shlSampleInformation, HELP_CONTEXT );

        // set dialog's location at the center of window
        Rectangle bounds = this.getParent().getBounds();
        Rectangle rect = shlSampleInformation.getBounds();

        // The window is centred on the parent. For example, a parent at x=100 with width 800 and a
        // shell width of 200 gives 100 + (800 - 200) / 2 = 400.
        int xbound = bounds.x + ( ( bounds.width - rect.width ) / 2 );
        int ybound = bounds.y + ( ( bounds.height - rect.height ) / 2 );

        shlSampleInformation.setLocation( xbound, ybound );

        // DataSize
        lblDataSize = new Label( shlSampleInformation, SWT.NONE );
        lblDataSize.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        lblDataSize.setText( Messages.SampleInformationDialog_Label_DataSize );

        Label lbNBSPacehoder = new Label( shlSampleInformation, SWT.NONE );
        lbNBSPacehoder.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        txtDataSize = new Text( shlSampleInformation, SWT.BORDER );
        // The digit width follows the code: 0 gives 2 digits, 1 gives 4, and 2 gives 6 when ySize
        // is 0, otherwise 8. For example, with code 1 and y1 = -1, "%08X" gives FFFFFFFF, and
        // substring(4) leaves FFFF.
        switch ( dataSize ) {
            case 0 :
                digitNumbers = 2;
                txtDataSize.setText( Messages.Waveform_8bit );
                break;
            case 1 :
                digitNumbers = 4;
                txtDataSize.setText( Messages.Waveform_16bit );
                break;
            case 2 :
                if ( ySize == 0 ) {
                    digitNumbers = 6;
                } else {
                    digitNumbers = 8;
                }
                txtDataSize.setText( Messages.Waveform_32bit );
                break;
            default :
                break;
        }
        txtDataSize.setEditable( false );
        txtDataSize.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 3, 1 ) );

        btnOk = new Button( shlSampleInformation, SWT.NONE );
        btnOk.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        btnOk.setText( Messages.SampleInformationDialog_ButtonOK_Text );
        btnOk.setFocus();
        // Closing the shell disposes it, which ends the event loop in open.
        btnOk.addSelectionListener( new SelectionAdapter() {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                shlSampleInformation.close();
            }
        } );

        // Making OK the default button lets the Enter key close the dialog.
        shlSampleInformation.setDefaultButton( btnOk );

        // channel
        lblDataChannel = new Label( shlSampleInformation, SWT.NONE );
        lblDataChannel.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        lblDataChannel.setText( Messages.SampleInformationDialog_Label_Channel );

        lbNBSPacehoder = new Label( shlSampleInformation, SWT.NONE );
        lbNBSPacehoder.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        txtDataChannel = new Text( shlSampleInformation, SWT.BORDER );
        if ( channel == 0 ) {
            txtDataChannel.setText( Messages.Waveform_Mono );
        } else {
            txtDataChannel.setText( Messages.Waveform_Stereo );
        }

        txtDataChannel.setEditable( false );
        txtDataChannel.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 3, 1 ) );

        // Value
        lbNBSPacehoder = new Label( shlSampleInformation, SWT.NONE );
        lbNBSPacehoder.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        lblValue = new Label( shlSampleInformation, SWT.NONE );
        lblValue.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 2 ) );
        lblValue.setText( Messages.SampleInformationDialog_Label_Value );

        lblValueX = new Label( shlSampleInformation, SWT.NONE );
        lblValueX.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        lblValueX.setText( Messages.SampleInformationDialog_Label_ValueX );

        txtX = new Text( shlSampleInformation, SWT.BORDER );
        // Integer.toHexString applies no padding, and negative values come out as eight
        // two's-complement digits, so 255 shows as FF. Upper-casing with Locale.ENGLISH keeps the
        // letters A to F the same in every locale.
        String xValue = Integer.toHexString( x );
        xValue = xValue.toUpperCase( Locale.ENGLISH );
        txtX.setText( xValue );
        txtX.setEditable( false );
        txtX.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 3, 1 ) );

        // Y1
        lbNBSPacehoder = new Label( shlSampleInformation, SWT.NONE );
        lbNBSPacehoder.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        lblValueY = new Label( shlSampleInformation, SWT.NONE );
        lblValueY.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        lblValueY.setText( Messages.SampleInformationDialog_Label_ValueY );

        txtY1 = new Text( shlSampleInformation, SWT.BORDER );
        String y1Value = String.format( "%08X", y1 ).substring( 8 - digitNumbers ); //$NON-NLS-1$
        txtY1.setText( y1Value );
        txtY1.setEditable( false );
        txtY1.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 3, 1 ) );

        // Y2
        if ( channel == 1 ) {
            txtY2 = new Text( shlSampleInformation, SWT.BORDER );
            txtY2.setEditable( false );
            txtY2.setBounds( 167, 145, 131, 23 );
            String y2Value = String.format( "%08X", y2 ).substring( 8 - digitNumbers ); //$NON-NLS-1$
            txtY2.setText( y2Value );
        }

        lbNBSPacehoder = new Label( shlSampleInformation, SWT.NONE );
        lbNBSPacehoder.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        // Packing sizes the shell to the preferred size of its grid, after all the cells have been
        // added.
        shlSampleInformation.pack();
    }

    /**
     * Close the dialog.
     */
    public void closeSampleDialog() {
        if ( ( shlSampleInformation != null ) && !shlSampleInformation.isDisposed() ) {
            shlSampleInformation.close();
        }
    }

    /**
     * Set the value of the dialog.
     * 
     * @param x
     * @param y1
     * @param y2
     * @param channel
     */
    public void setValueDialog( int x, int y1, int y2, int channel ) {
        // setValueDialog does nothing if the dialog was never opened or is already disposed. It
        // changes only the X and Y texts; the data size, channel and digit width stay as
        // createContents set them.
        if ( ( shlSampleInformation != null ) && !shlSampleInformation.isDisposed() ) {
            String xValue = Integer.toHexString( x ).toUpperCase( Locale.ENGLISH );
            txtX.setText( xValue );

            String y1Value = String.format( "%08X", y1 ).substring( 8 - digitNumbers ); //$NON-NLS-1$
            txtY1.setText( y1Value );

            if ( channel == 1 ) {
                String y2Value = String.format( "%08X", y2 ).substring( 8 - digitNumbers ); //$NON-NLS-1$
                txtY2.setText( y2Value );
            }
        }
    }
}
