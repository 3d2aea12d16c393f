-- Reads a Haskell module from standard input and prints it pretty-printed,
-- or the parse error with its location.
import Language.Haskell.Parser
import Language.Haskell.Pretty
import Language.Haskell.Syntax (SrcLoc (..))

main :: IO ()
main = do
  source <- getContents
  case parseModule source of
    ParseOk hsModule -> putStrLn (prettyPrint hsModule)
    ParseFailed loc message ->
      putStrLn ("Parse error at line " ++ show (srcLine loc) ++ ", column "
        ++ show (srcColumn loc) ++ ": " ++ message)
