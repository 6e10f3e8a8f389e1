/*
 * Collects a contest question and its answer and sends them as event 3033, with the question in
 * string slot 0 and the answer in slot 1. The constructor lays out two label and field pairs and
 * relabels the dialog's button1 and button2 as add and cancel. button1's handler validates the
 * input, sends the event, closes the dialog and then shows a confirmation.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import common.NithEvent;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class AddContestQuestionDialog extends NithDialog {
   private NithLabel questionLabel;
   private NithTextField questionTextField; 
   private NithLabel answerLabel;
   private NithTextField answerTextField;
   
   public AddContestQuestionDialog(Frame parent) {
      super(parent, "Yeni Soru Ekle", false);
      setSizeWithoutInsets(400, 200);
      
      questionLabel = new NithLabel("Soru: ");
      dialogPanel.add(questionLabel);
      questionLabel.setBounds(20, 20, 50, 20);
      
      questionTextField = new NithTextField();
      // Fields are inserted at index 0, at the front of the panel's child list.
      dialogPanel.add(questionTextField, 0);
      questionTextField.setBounds(70, 20, 300, 20);
      questionTextField.setBackground(Color.white);
      
      answerLabel = new NithLabel("Cevap: ");
      dialogPanel.add(answerLabel);
      answerLabel.setBounds(20, 50, 50, 20);
      
      answerTextField = new NithTextField();
      dialogPanel.add(answerTextField, 0);
      answerTextField.setBounds(70, 50, 150, 20);
      answerTextField.setBackground(Color.white);      
      
      button1.setLabel(ClientContextManager.getString("general.add", 2));
      // Both buttons get the same y of 90 and the same size before centerComponents arranges them.
      button1.setBounds(0, 90, 75, 24);
      button2.setLabel(ClientContextManager.getString("general.cancel", 2));
      button2.setBounds(0, 90, 75, 24);
      centerComponents(button1, button2);
   }
   
   public void button1_actionPerformed(ActionEvent event) {
      // Input is trimmed, capped at 256 characters, then trimmed again so a cut cannot leave
      // trailing spaces; 300 characters keep the first 256.
      String question = questionTextField.getText().trim();
      String answer = answerTextField.getText().trim();
      if(question.length() > 256)
         question = question.substring(0, 256).trim();
      if(answer.length() > 256)
         answer = answer.substring(0, 256).trim();     
         
      // Emptiness is checked after trimming, so whitespace-only input brings up a message and
      // leaves the dialog open.
      if(question.length() == 0) {
         new MessageDialog((Frame) getParent(), 
               "Sorunun doldurulmas\u0131 zorunludur! L\u00fctfen soruyu yaz\u0131n\u0131z.").show();
         return;
      }
      if(answer.length() == 0) {
         new MessageDialog((Frame) getParent(), 
               "Cevab\u0131n doldurulmas\u0131 zorunludur! L\u00fctfen cevab\u0131 yaz\u0131n\u0131z.").show();
         return;
      }
      
      // The event is written before the dialog closes; the confirmation then opens on the same
      // parent frame.
      NithEvent ne = new NithEvent(3033);
      ne.setString(0, question);
      ne.setString(1, answer);
      ClientContextManager.writeEvent(ne);
      closeDialog();
      
      new MessageDialog((Frame) getParent(), 
            "Zaman ay\u0131r\u0131p soru ekledi\u011finiz i\u00e7in te\u015fekk\u00fcr ederiz. Site operat\u00f6rleri sorunuzu inceledikten sonra sorunuz devreye girecektir.").show();
   }
}
